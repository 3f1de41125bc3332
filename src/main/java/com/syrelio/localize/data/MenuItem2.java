package com.syrelio.localize.data;

public class MenuItem2 {

	public Integer id;
	public String getSlug() {
		return slug;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public String getTeaser() {
		return teaser;
	}
	public void setTeaser(String teaser) {
		this.teaser = teaser;
	}
	public String getPathAlias() {
		return pathAlias;
	}
	public void setPathAlias(String pathAlias) {
		this.pathAlias = pathAlias;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	private String slug;
	private String teaser;
	private String pathAlias;
	private String title;
	private String subtitle;
	private String body;
	private String summary;
	private String color;
	private String imageUrl;
	private String link;

	
	
}
