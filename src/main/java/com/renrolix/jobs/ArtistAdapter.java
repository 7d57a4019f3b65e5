package com.renrolix.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renrolix.jobs.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends BaseAdapter {

	
	Context context;
	LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private List<CategoryItem> artists = null;
	private ArrayList<CategoryItem> artistsCopy;
    
	/**
	 * The list is kept by reference, so later changes to it show here; a null list throws on
	 * addAll.
	 */
	public ArtistAdapter(Context context, List<CategoryItem> artistsT) {
		this.context = context;
		this.artists = artistsT;
		inflater = LayoutInflater.from(context);
	
		this.artistsCopy = new ArrayList<CategoryItem>();
		this.artistsCopy.addAll(artistsT);
	
		
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.showImageOnLoading(R.drawable.ic_launcher)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisk(true)
		.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
		 .build();
	}

	
	
	public class ViewHolder {
		TextView title;
		ImageView image;
	}
	
	
	
	@Override
	public int getCount() {
		return artists.size();
	}

	@Override
	public Object getItem(int position) {
		return artists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows move.
		return position;
	}


	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row keeps its holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.listview_item, null);
			// Locate the TextViews in listview_item.xml
			holder.title = (TextView) view.findViewById(R.id.txt_artist);
			// Locate the ImageView in listview_item.xml
			holder.image = (ImageView) view.findViewById(R.id.img_artist);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.title.setText(artists.get(position).getName());
		// An empty image string shows the launcher icon; a null image is not caught here and goes
		// to the else branch.
		if ("".equals(artists.get(position).getImage()))
		{
			holder.image.setImageResource(R.drawable.ic_launcher);
		}
		else
		{
		ImageLoader.getInstance().displayImage(artists.get(position).getImage(), holder.image, displayOptions, new SimpleImageLoadingListener() {
			});
		}
		
		return view;
	}
	
}
