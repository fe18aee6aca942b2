/*
 * Gson model for push route JSON: the top-level key "a" holds a route with a type string and
 * params giving a title, a URL and two display flags.
 */
package com.example.coursepush;

import com.google.gson.annotations.SerializedName;

public class NotificationRouteBean {
	
	@SerializedName("a")
	private RouteBean route;
	
	/**
	 * Null when the JSON has no "a" key; nested getters likewise return null for absent strings.
	 */
	public RouteBean getRoute() {
		return route;
	}
	
	public static class RouteBean {
		
		@SerializedName("type")
		private String type;
		
		@SerializedName("params")
		private ParamsBean params;
		
		public String getType() {
			return type;
		}
		
		public ParamsBean getParams() {
			return params;
		}
		
		public static class ParamsBean {
			
			@SerializedName("title")
			private String title;
			
			/**
			 * Gson leaves a missing boolean key false, so absent showShare or showNav reads as
			 * false.
			 */
			@SerializedName("showShare")
			private boolean showShare;
			
			@SerializedName("url")
			private String url;
			
			@SerializedName("showNav")
			private boolean showNav;
			
			public String getTitle() {
				return title;
			}
			
			public boolean getShowShare() {
				return showShare;
			}
			
			public String getUrl() {
				return url;
			}
			
			public boolean getShowNav() {
				return showNav;
			}
		}
	}
}
