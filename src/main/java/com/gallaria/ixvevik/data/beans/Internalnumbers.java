/*
 * Holds one row keyed by ingentype, with two integer columns, ingenno and ingennomax. The key
 * setter only stores the value, while the two number setters report changes through
 * setFieldModified. getUpdateWhereSQL targets the row by the stored type.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class Internalnumbers extends baseBean {

	String ingentype;
	Integer ingenno;
	Integer ingennomax;
	
	public Internalnumbers() {
	}

	public String getIngentype() {
		return ingentype == null ? "" : ingentype.trim();
	}

	/**
	 * Records no modification; the type only selects the row in getUpdateWhereSQL.
	 */
	public void setIngentype(String ingentype) {
		this.ingentype = ingentype;
	}

	public Integer getIngenno() {
		return ingenno;
	}

	public void setIngenno(Integer ingenno) {
		this.setFieldModified("INGENNO", ingenno, this.ingenno);
		
		this.ingenno = ingenno;
	}

	public Integer getIngennomax() {
		return ingennomax;
	}

	public void setIngennomax(Integer ingennomax) {
		this.setFieldModified("INGENNOMAX", ingennomax, this.ingennomax);

		this.ingennomax = ingennomax;
	}

	public Internalnumbers(baseHome home) {
		super(home);
	}

	/**
	 * Reads positions 1 to 3 and parses both numbers from their text, so a null number throws
	 * NullPointerException.
	 */
	public void initFromData(Vector newData) throws SQLException {
		ingentype = (String) newData.get(1);
		ingenno = new Integer( newData.get(2).toString());
		ingennomax = new Integer( newData.get(3).toString());

	}	

	/**
	 * Uses the untrimmed type with quotes doubled, e.g. A'B gives WHERE INGENTYPE = 'A''B', with
	 * no leading space.
	 */
	protected String getUpdateWhereSQL() {
		return new StringBuffer("WHERE INGENTYPE = '")
			.append(String.valueOf(ingentype).replace("'", "''"))
			.append("'")
			.toString();
	}

}
