package com.zaltelio.tms.trans.module;

/**
 * <pre>
 * CheckerPossible 을 구현하는 추상클래스. CheckPossible 체커를 체인으로 활용하려면 이 클래스를 상속받아서 해당 메소드들을 구현할 것.
 *
 */
public abstract class CheckerPossibleOfChain<T> implements CheckerPossible<T> {

	/**
	 * The next checker in the chain. Null marks the last one, where a pass returns true.
	 */
	CheckerPossible<T> checkerWhenScheduleRegist;
	protected String impassableMessage = null;
	protected boolean failedSendInfo = false;

	@Override
	public CheckerPossible<T> nextChecker() {
		return checkerWhenScheduleRegist;
	}

	@Override
	public CheckerPossible<T> setNextChecker(CheckerPossible nextChecker) {
		// The raw parameter type is assigned unchecked, so a checker of another item type can be
		// linked without a compile error.
		checkerWhenScheduleRegist = nextChecker;
		return checkerWhenScheduleRegist;
	}

	@Override
	public String impassableMessage() {
		// The message is read once: the local message is cleared as it is returned, and only when
		// it is null is the next checker asked.
		if (impassableMessage == null && nextChecker() != null)
			return nextChecker().impassableMessage();
		else {
			String tmp = impassableMessage;
			impassableMessage = null;
			return tmp;
		}
	}

	abstract protected boolean isPassableRegist(T item);

	abstract protected String getImpassableMessage();

	/*
	 * 통과시 checkerWhenScheduleRegist 로 체크
	 * 실패시 메세지를 저장하고 false 반환
	 */
	@Override
	public boolean passableRegist(T t) {
		if (isPassableRegist(t)) {
			if(nextChecker() == null) {
				return true;
			}
			// Checks run in order and stop at the first failure, so only that checker stores a
			// message.
			return nextChecker().passableRegist(t);
		}
		else {
			// A later pass does not clear this message. Only reading it through
			// impassableMessage() does.
			impassableMessage = getImpassableMessage();
			return false;
		}
	}

}
