/*
 * Plain student row; an unset regId reads as 0, the long default.
 */
package com.seldevex.assistant.domain;

public class Student {
    public String name;//学生姓名
    public String mobile;
    public String isVerify;
    public String week;//星期几
    public String date;//yyyy-MM-dd
    public int collectionNum;
    public long regId; //如果regid有值，证明是学生，否则时手工添加学生
}
