/*
 * A name with its list of string items; item is null until set.
 */
package com.seldevex.assistant.domain;

import java.util.List;

public class TagBean{
	public String name;
	public List<String> item ;

}
