/*
 * Mirrors the teacher meeting request history reply: Data holds a count and messages, each
 * HistoryMsg with requester name, page path, time and message text.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class TeacherBookHistoryBean {

	/**
	 * code : 1
	 * data : {"count":1,"status":"","txt":"","messages":[{"requestMemberName":"","requestOpenUrl":"/about/contact.html","requestTime":"2017-1-24","requestMessage":"邀请老师约见您"}]}
	 * msg :
	 * sign : 756B63845EFDC3426258C0E4C840A8BE
	 */
	public String code;
	public Data data;
	public String msg;
	public String sign;

	public class Data {
		/**
		 * count : 1
		 * status :
		 * txt :
		 * messages : [{"requestMemberName":"","requestOpenUrl":"/about/contact.html","requestTime":"2017-1-24","requestMessage":"邀请老师约见您"}]
		 */
		public int count;
		public String status;
		public String txt;
		public List<HistoryMsg> messages;
	}

	public class HistoryMsg {
		/**
		 * requestMemberName :
		 * requestOpenUrl : /about/contact.html
		 * requestTime : 2017-1-24
		 * requestMessage : 邀请老师约见您
		 */
		public String requestMemberName;
		public String requestOpenUrl;
		/**
		 * Month and day may be single digits, "2017-1-24" in the sample, so a parser must not
		 * require two digits.
		 */
		public String requestTime;
		public String requestMessage;
	}


}
