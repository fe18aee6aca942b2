package com.galvevio.course.service.storage.perferences;

import com.google.gson.reflect.TypeToken;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;

import java.util.List;

/**
 * Captures List<ClientConfigResultBean.MeConfig> as a type token so the element type survives
 * erasure.
 */
class UserSharedPreferences$2 extends TypeToken<List<ClientConfigResultBean.MeConfig>> {
	  UserSharedPreferences$2() {
	  }
	}
