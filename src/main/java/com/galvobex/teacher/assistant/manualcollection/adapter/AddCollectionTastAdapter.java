/*
 * Declares an adapter class in this package that has no fields or methods.
 */
package com.galvobex.teacher.assistant.manualcollection.adapter;

public class AddCollectionTastAdapter {

}
