/*
 * A single-choice list of ProductVO rows. The checked state lives in each ProductVO's own flag,
 * which sets the CheckBox at bind time. checkedProduct mirrors the chosen product for callers. A
 * tap flags only the tapped product, records it and redraws every row, so the row that was checked
 * before also clears.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Product rows with a single choice: a tap on a row checks its product and unchecks the others.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private final Context context;
    private List<ProductVO> datas = new ArrayList<>();
    /**
     * Set by a row tap or by setCheckedProduct. setCheckedProduct alone changes no product's flag
     * and triggers no redraw.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<ProductVO> datas) {
        // A null list becomes an empty one, so getItemCount never works on null.
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductVO product = datas.get(position);
        holder.tvProductName.setText(product.getName());
        // For example, a price of 9.9 and 30 days display as "¥9.90/30天"; Locale.US fixes the dot
        // separator.
        holder.tvProductPrice.setText(String.format(Locale.US, "¥%.2f/%d天", product.getPrice(), product.getDays()));
        // The box is set from the product's flag on every bind, so a recycled row never keeps an
        // old check.
        holder.cbProduct.setChecked(product.isChecked());
        holder.itemView.setOnClickListener(v -> {
            // Comparison is by reference, so exactly the tapped object is flagged even if another
            // product has equal fields. With three products and a tap on the second, the flags
            // become false, true, false.
            for (ProductVO p : datas) p.setChecked(p == product);
            setCheckedProduct(product);
            // A full redraw is needed because the previously checked row may sit anywhere in the
            // list.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvProductName, tvProductPrice;
        final CheckBox cbProduct;

        ViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tvProductName);
            tvProductPrice = itemView.findViewById(R.id.tvProductPrice);
            cbProduct = itemView.findViewById(R.id.cbProduct);
            // Taps on the box reach the row, so the row's listener alone decides the choice.
            cbProduct.setClickable(false);
        }
    }
}
