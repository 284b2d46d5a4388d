package com.galvobex.teacher.assistant.manualcollection.domain;

/**
 * 续费成功
 */
public class RechargeEB {
}
