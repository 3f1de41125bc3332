/*
 * Plain holder for the one user row stored on the device; DatabaseHelper.getUser fills each field
 * from its column, and callers read them through the getters.
 */
package com.syrelio.localize.data;

public class Usuario {

	/**
	 * Row key from the database's _id column; public, with a setter but no getter.
	 */
	public Integer id;
	public String getIdUsuario() {
		return idUsuario;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIdUsuario(String idUsuario) {
		this.idUsuario = idUsuario;
	}
	public String getIdentificacion() {
		return identificacion;
	}
	public void setIdentificacion(String identificacion) {
		this.identificacion = identificacion;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getMosquitto() {
		return mosquitto;
	}
	public void setMosquitto(String mosquitto) {
		this.mosquitto = mosquitto;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getIdUsuarioRegistrado() {
		return idUsuarioRegistrado;
	}
	public void setIdUsuarioRegistrado(String idUsuarioRegistrado) {
		this.idUsuarioRegistrado = idUsuarioRegistrado;
	}
	public String getFoto() {
		return foto;
	}
	public void setFoto(String foto) {
		this.foto = foto;
	}
	/**
	 * Filled from TEXT columns as the database returns them, so any of them is null when its
	 * column holds NULL, as after DatabaseHelper.resetUser.
	 */
	private String idUsuario;
	private String identificacion;
	private String mail;
	private String nombre;
	private String pass;
	private String token;
	private String idUsuarioRegistrado;
	private String mosquitto;
	private String foto;

	
	
}
