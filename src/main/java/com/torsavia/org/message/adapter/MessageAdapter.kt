/*
 * Binds the rows of the message list and switches between two tap behaviours. In edit mode, a tap
 * toggles the row's checkbox and adds the model to, or removes it from, a selection list capped at
 * maxEditSize. Otherwise, a tap opens MessageDetailActivity with the model and marks it read.
 * openEdit switches modes and rebinds every row. The selection list is the caller's own list,
 * which getEditList returns, so the caller and the adapter share one instance.
 */
package com.torsavia.org.message.adapter

import android.content.Context
import android.content.Intent
import android.view.View

import com.torsavia.org.R
import com.torsavia.org.base.commom.CommomUtil
import com.torsavia.org.base.refresh.interfaceclass.IEditEvent
import com.torsavia.org.base.refresh.superadapter.SuperAdapter
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder
import com.torsavia.org.message.MessageDetailActivity
import com.torsavia.org.message.model.MessageModel

import java.util.ArrayList

class MessageAdapter(context: Context,
                     list: List<MessageModel>,
                     editLists: ArrayList<MessageModel>,
                     maxEditSizes: Int) : SuperAdapter<MessageModel>(context, list, R.layout.item_message_main), IEditEvent<MessageModel> {
    /**
     * This default is always overwritten in init by the constructor argument.
     */
    var maxEditSize = 20
    var isOpen = false
    var listCheck: ArrayList<MessageModel>

    init {
        maxEditSize = maxEditSizes
        listCheck = editLists
    }

    /**
     * Gives the noteId of the last loaded item as a string, or "0" when the list is empty. For
     * example, a last item with noteId 57 yields "57".
     */
    override val lastId: String
        get() = if (data.size == 0) (0).toString() else "" + (getItem(data.size - 1) as MessageModel).noteId

    override fun sendEditList() {

    }

    override fun onBind(helper: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: MessageModel?) {
        // Only the first row shows the top view.
        if (layoutPosition == 0) {
            helper!!.setVisibility(R.id.top, View.VISIBLE)
        } else {
            helper!!.setVisibility(R.id.top, View.GONE)
        }
        // The hint marks unread messages.
        if (!item!!.readed) {
            helper!!.setVisibility(R.id.hint, View.VISIBLE)
        } else {
            helper!!.setVisibility(R.id.hint, View.GONE)
        }
        if (item.isCheck) {
            helper!!.setImageResource(R.id.check, R.mipmap.item_givecoupon_on)

        } else {
            helper!!.setImageResource(R.id.check, R.mipmap.item_givecoupon_off)

        }
        // Checkboxes are visible only while edit mode is on.
        if (isOpen) {
            helper!!.setVisibility(R.id.check, View.VISIBLE)
        } else {
            helper!!.setVisibility(R.id.check, View.GONE)
        }
        helper!!.setText(R.id.type, item.getTypeName())
        helper!!.setText(R.id.time, item.getRegTime())
        helper!!.setText(R.id.content, item.getContent())
        helper!!.setImageByUrl(R.id.logo, item.getNoteLogo());
        helper!!.itemView.setOnClickListener {
            if (isOpen) {
                // The flag flips before the cap is checked, so at the cap it is set back to false.
                // With maxEditSize 20 and 20 already selected, a tap leaves the item unchecked and
                // shows a toast.
                item.isCheck = !item.isCheck
                if (item.isCheck) {
                    if (listCheck.size == maxEditSize) {
                        item.isCheck = false
                        CommomUtil.getIns().showToast("最多只能选择" + maxEditSize + "个")
                    } else {
                        listCheck.add(item)
                        helper!!.setImageResource(R.id.check, R.mipmap.item_givecoupon_on)
                    }
                } else {
                    // List.remove finds the entry by MessageModel equality.
                    listCheck.remove(item)
                    helper!!.setImageResource(R.id.check, R.mipmap.item_givecoupon_off)
                }
            }else{
                context.startActivity(Intent(context,MessageDetailActivity::class.java).putExtra("messageModel",item))
                // After the detail screen is requested, the item is marked read and all rows
                // rebind, which hides its unread hint.
                item.readed = true
                notifyDataSetHasChanged()
            }
        }
    }

    override fun openEdit(isOpenEdit: Boolean) {
        isOpen = isOpenEdit
        notifyDataSetHasChanged()
    }

    override fun getEditList(): ArrayList<MessageModel> {
        return listCheck
    }
}
