/*
 * Book record with no setters and two constructors for two kinds of listing. The seven-argument
 * one fills id, name, picture, author, price, publisher and print_number, and leaves the shop
 * fields null. The eleven-argument one fills binding, shop_no, business_name, distance, format and
 * pages, and leaves publisher and print_number null. A getter returns null for any field its
 * constructor did not set.
 */
package com.mirolin.bean;

/**
 * 书(文库/店铺的书)
 */
public class Book {
	private String id;
	private String name;
	private String picture;//图片
	private String author;
	private String price;
	private String publisher;//出版社
	private String print_number;//打印数
	private String binding;//装订
	private String shop_no;
	private String business_name;//店铺名称
	/**
	 * Kept as text, like price and pages; nothing here parses these values into numbers.
	 */
	private String distance;
	private String format;
	private String pages;//页数

	public Book(String id, String name, String picture, String author,
			String price, String publisher, String print_number) {
		super();
		this.id = id;
		this.name = name;
		this.picture = picture;
		this.author = author;
		this.price = price;
		this.publisher = publisher;
		this.print_number = print_number;
	}
	public Book(String id, String name, String picture, String author,
			String price, String binding, String shop_no, String business_name,
			String distance, String format, String pages) {
		super();
		this.id = id;
		this.name = name;
		this.picture = picture;
		this.author = author;
		this.price = price;
		this.binding = binding;
		this.shop_no = shop_no;
		this.business_name = business_name;
		this.distance = distance;
		this.format = format;
		this.pages = pages;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getPicture() {
		return picture;
	}
	public String getAuthor() {
		return author;
	}
	public String getPrice() {
		return price;
	}
	public String getPrint_number() {
		return print_number;
	}
	public String getBinding() {
		return binding;
	}
	public String getBusiness_name() {
		return business_name;
	}
	public String getDistance() {
		return distance;
	}
	public String getFormat() {
		return format;
	}
	public String getPages() {
		return pages;
	}
}
