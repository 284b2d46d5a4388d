/*
 * Declares no fields or methods, so an instance carries nothing but its type.
 */
package com.galvobex.teacher.assistant.manualcollection.domain;

public class StudentCollectEB {
}
