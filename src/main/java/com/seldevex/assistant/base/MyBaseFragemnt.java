package com.seldevex.assistant.base;

/**
 * The billing and collection pages' base; same contract as BaseFragemnt.
 */
public abstract class MyBaseFragemnt extends BaseFragemnt {
}
