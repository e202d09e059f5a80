/*
 * Fills a list view with photo-feed entries: each row shows a PhotosListing's title and publish
 * date, plus a thumbnail fetched in the background when the listing has one. getView inflates the
 * row and starts a getRemoteImage task. That task downloads the picture with DefaultHttpClient and
 * decodes it off the UI thread, then on the UI thread scales it to 70x70 and puts it in that row's
 * ImageView. The list passed to the constructor is held by reference and backs getCount.
 */
package ixsavan.wibl.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PhotosListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PhotosListing> fgfeed;
    private ITMApplication AC = null;
    
    private static final String TAG = "PhotosListAdapter";
    
    Context m_cContext;
    
	public PhotosListAdapter(Context context, List<PhotosListing> feed, ITMApplication app) { 
	     mInflater = LayoutInflater.from(context);
	     m_cContext = context;
	     fgfeed = feed;
	     AC=app;
	}

	@Override
	public int getCount() {
		return fgfeed.size();
	}

	/**
	 * Returns the position, not the listing, so a caller that needs the data must look it up in
	 * the feed itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotosListing fgl = fgfeed.get(position);
		
		// A new row is inflated on every call and convertView is not reused, so each call also
		// starts a new download for its thumbnail.
		View view = mInflater.inflate(R.layout.fglistitem, null);

		TextView title = (TextView) view.findViewById(R.id.title);
		TextView pubdate = (TextView) view.findViewById(R.id.pubdate);
		ImageView icon = (ImageView) view.findViewById(R.id.fgimage);
	    
	    title.setText(fgl.getTitle());
	    pubdate.setText(fgl.getPubDate());
	    
	    String image = fgl.getThumbnail();
	    
	    // Rows with no thumbnail, or whose URL fails to parse, start no image task.
	    if (image != null) {
	    	URL imageUrl = null;
	    	
			try {
				imageUrl = new URL(image);
			} catch (MalformedURLException e) {
				Utilities.LogError("PhotosListAdapter Thumbnail URL error:", e);

				e.printStackTrace();
			}
	    	
			if (imageUrl != null) {
				// Parameters go by position: index 0 is the URL string and index 1 the target
				// ImageView, matching the casts in doInBackground.
				new getRemoteImage().execute(imageUrl.toString(),icon);
			}
	    }
	    
	    return view;
	}
	
	class getRemoteImage extends AsyncTask<Object, Void, Bitmap> {
		Bitmap newBitmap = null;
		ImageView imageView = null; 
		
		private static final String TAG = "getRemoteImage";
		
		/**
		 * Runs off the UI thread. Any failure is logged and leaves image null, and the connection
		 * manager is shut down on every path because each catch falls through to that call.
		 */
		@Override
		protected Bitmap doInBackground(Object... params) {
			String uri = (String) params[0];
			Bitmap image = null;
			
			imageView = (ImageView) params[1];

			HttpClient client = new DefaultHttpClient();
			
		    try {
		    	HttpGet request = new HttpGet(uri);
		        HttpResponse response = client.execute(request);
		    	image = BitmapFactory.decodeStream(response.getEntity().getContent());
		    } catch (ClientProtocolException e) {
		    	Utilities.LogError("getRemoteImage Error getting remote background image:", e);

		    	e.printStackTrace();
		    } catch (IOException e) {
		    	Utilities.LogError("getRemoteImage Error getting remote background image:", e);

		    	e.printStackTrace();
		    } catch (Exception e) {
		    	Utilities.LogError("getRemoteImage Error getting remote background image:", e);

		    	e.printStackTrace();
		    }
		    client.getConnectionManager().shutdown();
			
			return image;
		}
		
		/**
		 * Runs on the UI thread, where the view may be touched. A null bitmap from a failed
		 * download or decode leaves the view unchanged.
		 */
		@Override
		protected void onPostExecute(Bitmap image) {
			if (image != null) {
				newBitmap = Bitmap.createScaledBitmap(image, 70, 70, true);
				// A 70x70 source comes back as the same bitmap, which is then the one shown.
				if (newBitmap != image)
					image.recycle();
			
				if (newBitmap != null) {
					imageView.setImageBitmap(newBitmap);
				}
			}
		}
	}
}
