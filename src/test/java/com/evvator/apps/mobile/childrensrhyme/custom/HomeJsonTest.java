/*
 * Feeds hand-written JSON to HomeHandler, RecommendHandler and LoadRecommendBeanHandler and checks
 * both the return value and what each handler kept. HomeHandler.parseJSON returns true only when a
 * data element holds both contents and recommend, and its getters stay null for any part it never
 * reached. The two recommend handlers return a list cut short at the first element they cannot
 * read.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvator.apps.mobile.childrensrhyme.custom.bean.HomeRecommendBean;
import com.evvator.apps.mobile.childrensrhyme.custom.bean.SplashRecommend;
import com.evvator.apps.mobile.childrensrhyme.custom.json.HomeHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.json.LoadRecommendBeanHandler;
import com.evvator.apps.mobile.childrensrhyme.custom.json.RecommendHandler;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error paths of the handlers that the splash and home screens read. */
@RunWith(RobolectricTestRunner.class)
public class HomeJsonTest {

	/**
	 * One playlist with two items; its first item's id, 70, is what the home data exposes as its
	 * item_info.
	 */
	private static final String PLAYLIST = "{\"playlist_id\":\"7\",\"name\":\"p\",\"icon\":{\"url\":\"u\"},\"item_info\":[{\"id\":\"70\"},{\"id\":\"71\"}]}";

	@Test
	public void homeHandlerNeedsContentsAndRecommend() throws Exception {
		HomeHandler handler = new HomeHandler();
		// With both parts present the result is true, and the banner keeps its playlist id and its
		// numeric begin_time.
		assertTrue(handler.parseJSON(new JSONObject("{\"data\":[{\"contents\":[" + PLAYLIST + "],\"recommend\":["
				+ "{\"recommend_type\":\"3\",\"item_info\":{\"id\":\"70\",\"playlist_id\":\"7\"},\"begin_time\":5}]}]}")));
		assertEquals("70", handler.getHomeData().get(0).getItem_info().getId());
		assertEquals("7", handler.getBannerData().get(0).getItem_info().getPlaylist_id());
		assertEquals(5, handler.getBannerData().get(0).getBegin_time());

		handler = new HomeHandler();
		// Without recommend the call fails, but the one playlist already read stays, while banner
		// data is never set.
		assertFalse(handler.parseJSON(new JSONObject("{\"data\":[{\"contents\":[" + PLAYLIST + "]}]}")));
		assertEquals(1, handler.getHomeData().size());
		assertNull(handler.getBannerData());

		handler = new HomeHandler();
		// Without contents nothing is kept, even though recommend is present.
		assertFalse(handler.parseJSON(new JSONObject("{\"data\":[{\"recommend\":[]}]}")));
		assertNull(handler.getHomeData());

		// A string where end_time needs a number fails the parse, as does an empty data array.
		assertFalse(new HomeHandler().parseJSON(new JSONObject("{\"data\":[{\"contents\":[],\"recommend\":[{\"end_time\":\"soon\"}]}]}")));
		assertFalse(new HomeHandler().parseJSON(new JSONObject("{\"data\":[]}")));

		handler = new HomeHandler();
		// An empty item_info array still succeeds, leaving an item bean whose id is null.
		assertTrue(handler.parseJSON(new JSONObject("{\"data\":[{\"contents\":[{\"playlist_id\":\"8\",\"item_info\":[]}],\"recommend\":[]}]}")));
		assertNull(handler.getHomeData().get(0).getItem_info().getId());
	}

	@Test
	public void recommendHandlersKeepWhatCameBeforeABadElement() throws Exception {
		List<HomeRecommendBean> home = new RecommendHandler().parseJSON(new JSONObject(
				"{\"data\":[{\"recommend_pic\":\"a\",\"closable\":true},{\"recommend_type\":\"x\"},{\"recommend_pic\":\"c\"}]}"));
		// The second element's recommend_type cannot be read, so only the first element is kept;
		// the third, though valid, is dropped.
		assertEquals(1, home.size());
		assertTrue(home.get(0).closable);
		// An object with no data key gives an empty list, not null.
		assertTrue(new RecommendHandler().parseJSON(new JSONObject("{}")).isEmpty());

		// download given as the string "true" still reads as true, and the bare number 7 ends the
		// list after one element.
		List<SplashRecommend> splash = new LoadRecommendBeanHandler().parseJSON(new JSONObject(
				"{\"data\":[{\"link\":\"l\",\"download\":\"true\",\"end_time\":9},7,{\"link\":\"m\"}]}"));
		assertEquals(1, splash.size());
		assertTrue(splash.get(0).download);
		assertEquals(9, splash.get(0).end_time);
		// A data value that is an object rather than an array also gives an empty list.
		assertTrue(new LoadRecommendBeanHandler().parseJSON(new JSONObject("{\"data\":{}}")).isEmpty());
	}
}
