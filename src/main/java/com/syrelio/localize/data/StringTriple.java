package com.syrelio.localize.data;

/**
 * Sobre un elemento básico guarda tres datos de texto.
 * 
 */
public class StringTriple {

	private String first;
	private String second;
	private String third;

	/**
	 * @return el second
	 */
	public String getSecond() {
		return second;
	}

	/**
	 * @param fir el first to set
	 */
	public void setFirst(String fir) {
		first = fir;
	}

	/**
	 * @return el third
	 */
	public String getThird() {
		return third;
	}

	/**
	 * @param sec el second to set
	 */
	public void setSecond(String sec) {
		second = sec;
	}

	/**
	 * @param thir el third to set
	 */
	public void setThird(String thir) {
		third = thir;
	}
}
