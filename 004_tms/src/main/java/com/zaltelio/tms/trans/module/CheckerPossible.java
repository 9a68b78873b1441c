package com.zaltelio.tms.trans.module;

/**
 * 처리 가능 여부를 체크하기 위한 체크체인 인터페이스
 * @param <T> 조건 체크를 위한 변수
 */
public interface CheckerPossible<T> {

	/**
	 * nextChecker 조회
	 */
	CheckerPossible<?> nextChecker();

	/**
	 * nextChecker 설정
	 * @param nextChecker - checker
	 */
	CheckerPossible<?> setNextChecker(CheckerPossible<?> nextChecker);

	/**
	 * 검증 메소드
	 */
	boolean passableRegist(T t);

	/**
	 * 검증 결과 메세지 조회
	 */
	String impassableMessage();

}
