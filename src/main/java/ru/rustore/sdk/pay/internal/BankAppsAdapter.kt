/*
 * RecyclerView adapter with one row per bank app showing its logo and name; tapping a row calls
 * the click action with that app.
 */
package ru.rustore.sdk.pay.internal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.rustore.sdk.pay.R

internal class BankAppsAdapter(
    private val bankApps: List<BankApp>,
    private val clickAction: (BankApp) -> Unit
) : RecyclerView.Adapter<BankAppsAdapter.BankAppViewHolder>() {
    override fun getItemCount(): Int = bankApps.size

    /**
     * Rows are inflated without attaching them to parent, because the RecyclerView attaches them
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAppViewHolder =
        BankAppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.sdk_pay_bank_app_item, parent, false))

    override fun onBindViewHolder(holder: BankAppViewHolder, position: Int) {
        val app = bankApps[position]
        // Passes the logo address to applyImage together with the sdk_pay_ic_bank_logo drawable.
        holder.logo.applyImage(app.logo.value, R.drawable.sdk_pay_ic_bank_logo)
        holder.name.text = app.name
        // The listener is reset on every bind, so a recycled row reports its current app and not
        // an earlier one.
        holder.itemView.setOnClickListener { clickAction(app) }
    }

    class BankAppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val logo: ImageView = view.findViewById(R.id.bank_app_logo)
        val name: TextView = view.findViewById(R.id.bank_app_name)
    }
}
