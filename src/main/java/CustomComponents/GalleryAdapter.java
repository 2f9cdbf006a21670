/*
 * Feeds the sticker grid: the item count is read once from a string resource, and each cell looks
 * up its drawable by name each time it is drawn.
 */
package CustomComponents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Stick.stck.R;

/**
 * The sticker gallery: item p shows rage_(p+1), as Editor.onItemClick adds it.
 */
public class GalleryAdapter extends BaseAdapter
{
	private final Context _Context;
	private final int _Count;

	public GalleryAdapter(Context context)
	{
		_Context = context;
		// The resource must hold a decimal integer, or valueOf throws NumberFormatException.
		_Count = Integer.valueOf(context.getString(R.string.maxNumberOfStickers));
	}

	@Override
	public int getCount()
	{
		return _Count;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the grid's recycled cell when given one, setting padding and image on it again.
		ImageView image = convertView != null ? (ImageView) convertView : new ImageView(_Context);
		image.setPadding(8, 8, 8, 8);
		image.setImageResource(_Context.getResources().getIdentifier("rage_" + (position + 1), "drawable", _Context.getPackageName()));
		return image;
	}
}
