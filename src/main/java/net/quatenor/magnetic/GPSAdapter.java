/*
 * Builds each list row from one GPS record. It reuses the recycled row view when one is given and
 * inflates the layout otherwise. It picks the thumbnail source by the record's Image name and
 * composes the reading text with every value cut to whole μT. GPSService.GetText then supplies the
 * place text.
 */
package net.quatenor.magnetic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One row of GPSListView: the record's thumbnail, its reading, and its time and place.
 */
public class GPSAdapter extends ArrayAdapter<GPS>
{
	/**
	 * The row layout id, kept so rows can be inflated when no recycled view is passed in.
	 */
	private int Resource;

	public GPSAdapter(Context context, int Resource, List<GPS> List)
	{
		super(context, Resource, List);
		this.Resource = Resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(Resource, parent, false);

		GPS gps = getItem(position);

		// The placeholder rows show their asset, a stored record its own image file.
		ImageView Image_View = (ImageView) view.findViewById(R.id.gps_image);
		if (gps.Image.equals("magnetic.jpg") || gps.Image.equals("magnetic2.jpg"))
			Image_View.setImageBitmap(BITMAP.Read(gps.Image));
		else
			Image_View.setImageBitmap(IMAGE.ReadBitmap(gps.Image, 160, 120));

		// The int cast drops the fraction toward zero, so 49.9 shows as 49μT; negative axis values
		// keep their sign, for example -40μT.
		String Text = getContext().getString(R.string.magnetic) + ":" + (int) gps.Val + "μT\n";
		Text += getContext().getString(R.string.max) + ":" + (int) gps.Max + "μT ";
		Text += getContext().getString(R.string.min) + ":" + (int) gps.Min + "μT\n";
		Text += "X:" + (int) gps.X + " Y:" + (int) gps.Y + " Z:" + (int) gps.Z + "μT";
		((TextView) view.findViewById(R.id.gps_value)).setText(Text);
		((TextView) view.findViewById(R.id.gps_text)).setText(GPSService.GetText(gps));

		return view;
	}
}
