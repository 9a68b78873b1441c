package com.zaltelio.tms.sender.biz.actor;

import com.zaltelio.tms.sender.mail.actor.SenderActor;

/**
 * TmsBizActor 구현
 *
 */
public abstract class TmsBizActor implements SenderActor {


}
