package com.lanrobex.office.powerpoint.properties;

/**
 * A property that holds one value of a fixed set, such as a tile type.
 */
public class Setting<T> {
	private final T value;

	public Setting(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
