package com.bridalix.queenbk.fragment;

import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.bridalix.queenbk.R;
import com.bridalix.queenbk.ScreenTest;
import com.bridalix.queenbk.activity.MainActivity;

import org.junit.Test;

import backend.Backend;
import backend.Store;

/** Attached by nothing in the app: the tests attach it to the main screen. */
public class MainSearchFragmentTest extends ScreenTest {

	@Test
	public void aRecycledSeriesCellKeepsItsLocalImage() {
		synchronized (Backend.class) { // 9 series: the 9th one's image comes from the network
			for (int i = 5; i <= 9; i++) {
				Store.Category c = new Store.Category();
				c.id = "" + i;
				c.name = c.image = "series" + i;
				Backend.store.categories.add(c);
			}
		}
		MainActivity a = start(MainActivity.class);
		MainSearchFragment f = new MainSearchFragment();
		a.getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		await(() -> f.gv_series.getAdapter() != null);
		ListAdapter ad = f.gv_series.getAdapter();
		View cell = ad.getView(8, null, f.gv_series), other = ad.getView(8, null, f.gv_series);
		ad.getView(0, cell, f.gv_series); // scrolled back: the cell shows the 1st series
		ImageView cellImage = cell.findViewById(R.id.iv_photo), otherImage = other.findViewById(R.id.iv_photo);
		await(() -> otherImage.getDrawable() instanceof BitmapDrawable);
		assertNull(cellImage.getDrawable());
	}
}
