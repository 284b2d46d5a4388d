/*
 * Mirrors the teacher list reply: Data holds a count and teachers, each Teacher with add time
 * text, avatar path, mobile, school and teacher ids and names.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class TeacherBean {

	/**
	 * code : 1
	 * data : {"count":0,"status":"","txt":"","teachers":[{"addTimeTxt":"09:58","avatar":"/v2/external/common/static/img/default-head.png","mobile":"","schoolId":"41","schoolName":"","teacherId":"363","teacherName":""},{"addTimeTxt":"09:58","avatar":"/v2/external/common/static/img/default-head.png","mobile":"","schoolId":"313","schoolName":"","teacherId":"363","teacherName":""}]}
	 * msg :
	 * sign : 756B63845EFDC3426258C0E4C840A8BE
	 */

	public String code;
	public Data data;
	public String msg;
	public String sign;

	/**
	 * count is not the list size: the sample gives 0 beside two teachers.
	 */
	public class Data {
		/**
		 * count : 0
		 * status :
		 * txt :
		 * teachers : [{"addTimeTxt":"09:58","avatar":"/v2/external/common/static/img/default-head.png","mobile":"","schoolId":"41","schoolName":"","teacherId":"363","teacherName":""},{"addTimeTxt":"09:58","avatar":"/v2/external/common/static/img/default-head.png","mobile":"","schoolId":"313","schoolName":"","teacherId":"363","teacherName":""}]
		 */

		public int count;
		public String status;
		public String txt;
		public List<Teacher> teachers;
	}

	public class Teacher {
		/**
		 * addTimeTxt : 09:58
		 * avatar : /v2/external/common/static/img/default-head.png
		 * mobile :
		 * schoolId : 41
		 * schoolName :
		 * teacherId : 363
		 * teacherName :
		 */

		public String addTimeTxt;
		public String avatar;
		public String mobile;
		/**
		 * A long, though the sample sends quoted text such as "41".
		 */
		public long schoolId;
		public String schoolName;
		/**
		 * The sample repeats teacherId 363 under schools 41 and 313, so teacherId alone may not
		 * pick one entry.
		 */
		public long teacherId;
		public String teacherName;
	}

}
