/*
 * Public-field holder: template id and name with a money amount and count.
 */
package com.galvobex.teacher.assistant.leaflet.bean;

public class PaySelectTemplateBean {

    public  int templateId;
    public  String name;
    public  double money;
    public  int num;
}
