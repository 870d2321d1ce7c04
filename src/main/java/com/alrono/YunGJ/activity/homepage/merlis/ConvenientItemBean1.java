/*
 * Plain data holder for one merchant of the service grid: id, name, service kind and picture name,
 * each a string with a getter and setter.
 */
package com.alrono.YunGJ.activity.homepage.merlis;

/**
 * A merchant of a service kind (store_service).
 */
public class ConvenientItemBean1 {
	private String id;
	private String name;
	private String store_service;
	/**
	 * A picture name, not a full URL: HPmerslistAdapter builds the address from it and shows no
	 * picture when it is null or empty.
	 */
	private String image;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStore_service() {
		return store_service;
	}

	public void setStore_service(String store_service) {
		this.store_service = store_service;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
