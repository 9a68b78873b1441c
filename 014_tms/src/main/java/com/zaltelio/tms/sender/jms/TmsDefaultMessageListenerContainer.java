package com.zaltelio.tms.sender.jms;

import com.zaltelio.tms.sender.common.model.TmsCommonMonitor;
import com.zaltelio.tms.sender.monitor.TmsObserver;
import com.zaltelio.tms.sender.monitor.TmsSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.listener.DefaultMessageListenerContainer;

/**
 * 모니터 상태 변경을 관측하는 메시지 리스너 컨테이너
 *
 */
public class TmsDefaultMessageListenerContainer extends DefaultMessageListenerContainer
	implements TmsObserver<TmsCommonMonitor>
{

	// 로그 클래스
	private static final Logger log = LoggerFactory.getLogger(TmsDefaultMessageListenerContainer.class);
	// 메시지 리스너 이름
	protected final String messageListenerName;
	// 관측 대상 클래스
	protected TmsSubject newMessageListenerObj;

	/**
	 * Constructor Method
	 *
	 * @param messageListenerName
	 */
	public TmsDefaultMessageListenerContainer(String messageListenerName){
		this.messageListenerName = messageListenerName;
	}

	/**
	 * Subject Object Setting
	 *
	 * @param subjectObj : 관측 대상 클래스
	 */
	@Override
	public void setSubject(TmsSubject subjectObj){
		// Only stores the subject; nothing here registers this observer with it.
		this.newMessageListenerObj = subjectObj;
	}

	@Override
	public void update(TmsCommonMonitor t){
		// The branch body is empty, so a state change has no effect on this container; a null
		// state throws NullPointerException here.
		if (t.getState().equals("")) {}
	}

}
