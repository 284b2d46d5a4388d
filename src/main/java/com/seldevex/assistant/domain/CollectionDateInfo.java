/*
 * Pairs one remittance date string with how many records fall on it.
 */
package com.seldevex.assistant.domain;

import java.io.Serializable;

public class CollectionDateInfo implements Serializable {
    public String collectionDate;//汇款日期(该日期格式为yyyy-MM-dd，如2017-11-09)
    public int collectionNum;//该汇款日期下的汇款记录数
}
