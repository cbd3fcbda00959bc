/*
 * Binds a list of Control entries to RecyclerView rows, each showing an icon and a name; the list
 * passed in is used by reference, so any change to it has to be followed by a notify call.
 */
package lorrerex.photo.gallery.album.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lorrerex.photo.gallery.album.picture.R;
import lorrerex.photo.gallery.album.picture.model.Control;

import java.util.ArrayList;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {
    Context context;
    ArrayList<Control> list;

    public ControlAdapter(Context context, ArrayList<Control> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ControlAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_control, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ControlAdapter.ViewHolder holder, int position) {
        // The entry's getId() is passed to setImageResource, so it has to be a drawable resource
        // id.
        holder.imgControl.setImageResource(list.get(position).getId());
        holder.txtName.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The count is read from the same list reference on every call, so it follows changes the
        // caller makes to that list.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgControl;
        TextView txtName;

        public ViewHolder(View itemView) {
            super(itemView);

            // Both views are looked up once per holder and reused on every bind.
            imgControl = itemView.findViewById(R.id.imgControl);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }
}
