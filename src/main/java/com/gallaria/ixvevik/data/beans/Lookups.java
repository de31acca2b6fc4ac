/*
 * Holds one lookup row keyed by the pair luType and luCode. The key setters only store values,
 * while the order, id and intcode setters report changes through setFieldModified.
 * getUpdateWhereSQL uses both key fields untrimmed, though getLuCode returns trimmed text and
 * getLuType returns the raw value.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class Lookups extends baseBean {

	String luType;
	String luCode;
	Integer luOrder;
	Integer luId;
	String luIntcode;

	public Lookups() {
	}

	public Lookups(baseHome home) {
		super(home);
	}
  
	public String getLuType() {
		return luType;
	}

	/**
	 * Records no modification; together with luCode it only selects the row for updates.
	 */
	public void setLuType(String luType) {
		this.luType = luType;
	}
  
	public String getLuCode() {
		return luCode == null ? "" : luCode.trim();
	}

	public void setLuCode(String luCode) {
		this.luCode = luCode;
	}
  
	public Integer getLuOrder() {
		return luOrder;
	}

	public void setLuOrder(Integer luOrder) {
		this.setFieldModified("LU_ORDER", luOrder, this.luOrder);
		this.luOrder = luOrder;
	}
  
	public Integer getLuId() {
		return luId;
	}

	public void setLuId(Integer luId) {
		this.setFieldModified("LU_ID", luId, this.luId);
		this.luId = luId;
	}
  
	public String getLuIntcode() {
		return luIntcode == null ? "" : luIntcode.trim();
	}

	public void setLuIntcode(String luIntcode) {
		this.setFieldModified("LU_INTCODE", luIntcode, this.luIntcode);
		this.luIntcode = luIntcode;
	}

	/**
	 * Reads positions 1 to 5. Order and id are parsed from their text, so a null in either throws
	 * NullPointerException.
	 */
	public void initFromData(Vector newData) throws SQLException {
		luType = (String) newData.get(1);
		luCode = (String) newData.get(2);
		luOrder = new Integer( newData.get(3).toString());
		luId = new Integer( newData.get(4).toString());
		luIntcode = (String)newData.get(5);
	}

	/**
	 * Quotes are doubled in both parts, e.g. type T and code A'B give " WHERE LU_TYPE = 'T' AND
	 * LU_CODE = 'A''B'"; a null part becomes the text null.
	 */
	protected String getUpdateWhereSQL() {
		return
			new StringBuffer(" ")
			.append("WHERE LU_TYPE = '")
			.append(String.valueOf(luType).replace("'", "''"))
			.append("' AND LU_CODE = '")
			.append(String.valueOf(luCode).replace("'", "''"))
			.append("'")
			.toString();
	}
}
