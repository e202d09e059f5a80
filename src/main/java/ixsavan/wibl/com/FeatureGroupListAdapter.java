/*
 * Feeds a list view from a list of FeatureGroupListing items, inflating one row per item with its
 * title, publication date and a thumbnail. Each thumbnail URL that parses starts a getRemoteImage
 * task. The task downloads and decodes the image off the UI thread, then puts a 70x70 copy into
 * that row's ImageView on the UI thread.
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

public class FeatureGroupListAdapter extends BaseAdapter {
	
	private final static String TAG = "FeatureGroupListAdapter";
	private ITMApplication AC = null;
	Context m_cContext;
	private List <FeatureGroupListing> fgfeed;
	private LayoutInflater mInflater;
	
	public FeatureGroupListAdapter(Context c, List <FeatureGroupListing>f, ITMApplication app) {
		mInflater = LayoutInflater.from(c);
		m_cContext = c;
		fgfeed = f;
		AC = app;
	}
	
	@Override
	public int getCount() {
		return this.fgfeed.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FeatureGroupListing fgl = this.fgfeed.get(position);
		
		// A fresh row is inflated on every call and convertView is not used, so each getView call
		// starts a new download for that row.
		View newView = mInflater.inflate(R.layout.fglistitem, null);
		TextView title = (TextView) newView.findViewById(R.id.title);
		TextView pubdate = (TextView) newView.findViewById(R.id.pubdate);
		ImageView icon = (ImageView) newView.findViewById(R.id.fgimage);

		title.setText(fgl.getTitle());
		pubdate.setText(fgl.getPubDate());
		String image = fgl.getThumbnail();

		if (image != null) {
			URL imageUrl = null;
			try {
				imageUrl = new URL(image);
			} catch (MalformedURLException e) {
				Utilities.LogError(TAG + " Thumbnail URL error:", e);
				e.printStackTrace();
			}

			// When the URL is malformed, imageUrl stays null and no image is requested for that
			// row.
			if (imageUrl != null) {
				// The URL string and the target view travel as Object params, and doInBackground
				// casts them back in that order.
				new getRemoteImage().execute(imageUrl.toString(), icon);
			}

		}
		return newView;
	}
	
	/**
	 * One task per row. The ImageView kept in its field is used later in onPostExecute.
	 */
	class getRemoteImage extends AsyncTask<Object, Void, Bitmap> {
		private static final String TAG = "getRemoteImage";
		Bitmap newBitmap = null;
		ImageView imageView = null;
		
		@Override
		protected Bitmap doInBackground(Object... params) {

			// params[0] must be the URL string and params[1] the ImageView, matching the execute
			// call in getView.
			String uri = (String)params[0];
			imageView = (ImageView)params[1];
			HttpClient client = new DefaultHttpClient();
			Bitmap image = null;
		
			try {
		    	HttpGet request = new HttpGet(uri);
		    	HttpResponse response = client.execute(request);
		    	// Any failure is logged and leaves image null, so onPostExecute leaves the row
		    	// unchanged.
		    	image = BitmapFactory.decodeStream(response.getEntity().getContent());
		    } catch(ClientProtocolException e) {
		    	Utilities.LogError(TAG + " Error getting remote background image:", e);
		    	e.printStackTrace();
		    } catch(IOException e) {
		    	Utilities.LogError(TAG + " Error getting remote background image:", e);
		    	e.printStackTrace();
		    } catch (Exception e) {
		    	Utilities.LogError(TAG + " Error getting remote background image:", e);
				e.printStackTrace();
			} 
			// Runs after success or failure and releases the client's connections for this task.
			client.getConnectionManager().shutdown();
		
			return image;
		}

		@Override
		protected void onPostExecute(Bitmap image) {

			if (image != null) {
				// Scaled to 70x70 pixels whatever the source size. The full-size bitmap is
				// recycled right after to free its memory, unless it already was 70x70 and so
				// is the one shown.
				newBitmap = Bitmap.createScaledBitmap(image, 70, 70, true);
				if (newBitmap != image)
					image.recycle();
				if (newBitmap != null) {
					imageView.setImageBitmap(newBitmap);
				}
			}
		}
	}
}
