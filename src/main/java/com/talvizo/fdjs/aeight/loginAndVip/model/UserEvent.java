package com.talvizo.fdjs.aeight.loginAndVip.model;

/**
 * 用户事件
 */
public class UserEvent {

}
