/*
 * Lets one adapter instance drive a RecyclerView and also a ListView, GridView or Spinner over the
 * same caller-owned list. Layouts come from a single layout id or from an IMulItemViewType, and
 * onCreate inflates views for both paths. Each constructor registers an observer on the adapter
 * itself that turns every RecyclerView change notification into a full refresh for list-style
 * observers, so the CRUD methods only call the RecyclerView notify methods. getItem returns null
 * outside the data range, and that null reaches both onBind and the multi-type rule.
 */
package com.torsavia.org.base.refresh.superadapter

import android.content.Context
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.SpinnerAdapter
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * 通用适配器：同一个对象既可给 RecyclerView 用，也可给 ListView/GridView/Spinner 用。
 *
 * - 数据集合按引用保存（与调用方传入的 List 是同一个对象），增删改都直接作用在这个集合上；
 * - 任何 notify（包括 RecyclerView 的 notifyDataSetChanged）都会同时通知 ListView 的观察者；
 * - onBind(holder, viewType, layoutPosition, item) 由子类实现（声明在 Java 接口 IViewBindData 中），
 *   position 超出数据范围（如空数据时 getItemCount 返回 1）时 item 为 null。
 *
 * Kotlin 写成，是为了让 Kotlin 子类可以 override val lastId。
 * @JvmSuppressWildcards：List<T> 参数在 Java 中的签名与 CRUD 接口一致（List<T> 而不是 List<? extends T>）。
 */
@JvmSuppressWildcards
abstract class SuperAdapter<T> : RecyclerView.Adapter<SuperViewHolder>, ListAdapter, SpinnerAdapter,
    CRUD<T>, IViewBindData<T, SuperViewHolder> {

    @JvmField
    protected var mData: MutableList<T>

    val context: Context

    /**
     * Read by onCreate only when no multi-type rule is set.
     */
    @LayoutRes
    private var mLayoutResId: Int = 0
    private var mMulItemViewType: IMulItemViewType<T>? = null
    private val mLayoutInflater: LayoutInflater
    /**
     * Holds the ListView-side observers; it is fed only by the self-observer from
     * registerListObserver.
     */
    private val mDataSetObservable = DataSetObservable()

    /**
     * 单一布局
     */
    constructor(context: Context, items: List<T>?, @LayoutRes layoutResId: Int) {
        this.context = context
        this.mData = toMutable(items)
        this.mLayoutResId = layoutResId
        this.mLayoutInflater = LayoutInflater.from(context)
        // Runs in the constructor so list-style observers hear changes from the first edit on;
        // without it a ListView would never refresh.
        registerListObserver()
    }

    /**
     * 多布局
     */
    constructor(context: Context, items: List<T>?, mulItemViewType: IMulItemViewType<T>?) {
        this.context = context
        this.mData = toMutable(items)
        this.mMulItemViewType = mulItemViewType
        this.mLayoutInflater = LayoutInflater.from(context)
        registerListObserver()
    }

    /**
     * A null list becomes a new empty ArrayList; a non-null list is cast, not copied, so it must
     * really be mutable for add and remove to work, since a read-only list passes the cast and
     * throws only on the first change.
     */
    @Suppress("UNCHECKED_CAST")
    private fun toMutable(items: List<T>?): MutableList<T> = (items ?: ArrayList<T>()) as MutableList<T>

    /**
     * RecyclerView.Adapter 的 notify 方法是 final 的，这里监听自己，把变化转给 ListView 的观察者
     */
    private fun registerListObserver() {
        // RecyclerView's notify methods cannot be overridden, so the adapter observes itself; each
        // callback, whatever range it carries, becomes one full notifyChanged for list-style
        // observers.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                mDataSetObservable.notifyChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                mDataSetObservable.notifyChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                mDataSetObservable.notifyChanged()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                mDataSetObservable.notifyChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                mDataSetObservable.notifyChanged()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                mDataSetObservable.notifyChanged()
            }
        })
    }

    /**
     * 数据集合（与构造时传入的是同一个对象）
     */
    val data: MutableList<T>
        get() = mData

    /**
     * 按 lastId 分页时，下一页从这个 id 之后开始；默认 "0"，子类按数据的 id 返回
     */
    open val lastId: String
        get() = "0"

    /**
     * 同时通知 RecyclerView 和 ListView 数据已变化
     */
    fun notifyDataSetHasChanged() {
        notifyDataSetChanged()
    }

    // ---------------- RecyclerView ----------------

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int {
        // With a single layout every position is type 0.
        val mulItemViewType = mMulItemViewType ?: return 0
        // Passes getItem's result, which is null past the end of the data, so an empty-aware rule
        // can choose its placeholder type.
        return mulItemViewType.getItemViewType(position, getItem(position))
    }

    /**
     * Ids are positions, so they shift with inserts and removals.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A null view tells onCreate to inflate a fresh item view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperViewHolder =
        onCreate(null, parent, viewType)

    override fun onBindViewHolder(holder: SuperViewHolder, position: Int) {
        onBind(holder, getItemViewType(position), position, getItem(position))
    }

    /**
     * A non-null view is wrapped as it is. The layout comes from the multi-type rule when one is
     * set, else from the single layout id, and is inflated with the parent's layout params but not
     * attached to it.
     */
    override fun onCreate(view: View?, parent: ViewGroup?, viewType: Int): SuperViewHolder {
        val layoutId = mMulItemViewType?.getLayoutId(viewType) ?: mLayoutResId
        return SuperViewHolder(view ?: mLayoutInflater.inflate(layoutId, parent, false))
    }

    // ---------------- ListView / GridView / Spinner ----------------

    override fun getCount(): Int = getItemCount()

    /**
     * Negative and too-large positions yield null instead of throwing; with 3 items, getItem(3) is
     * null.
     */
    override fun getItem(position: Int): T? = if (position >= 0 && position < mData.size) mData[position] else null

    /**
     * ListView asks for the number of types up front; a single layout reports 1.
     */
    override fun getViewTypeCount(): Int = mMulItemViewType?.viewTypeCount ?: 1

    /**
     * Reuses the holder stored in convertView's tag when there is one; otherwise creates a holder
     * and stores it in its new view's tag so the next recycle finds it. Binding then runs the same
     * onBind as the RecyclerView path.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewType = getItemViewType(position)
        val holder: SuperViewHolder
        val tag = convertView?.tag
        if (tag is SuperViewHolder) {
            holder = tag
        } else {
            holder = onCreate(null, parent, viewType)
            holder.itemView.tag = holder
        }
        onBind(holder, viewType, position, getItem(position))
        return holder.itemView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        getView(position, convertView, parent)

    override fun registerDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.registerObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        mDataSetObservable.unregisterObserver(observer)
    }

    override fun areAllItemsEnabled(): Boolean = true

    override fun isEnabled(position: Int): Boolean = true

    override fun isEmpty(): Boolean = getCount() == 0

    // ---------------- CRUD ----------------

    @Deprecated("use add(position, data)")
    override fun insert(position: Int, item: T) {
        add(position, item)
    }

    override fun add(position: Int, data: T) {
        mData.add(position, data)
        // Notifying the exact position lets RecyclerView animate the insert, while list observers
        // still get a full refresh.
        notifyItemInserted(position)
    }

    override fun add(data: T) {
        add(mData.size, data)
    }

    override fun addAll(position: Int, datas: List<T>?) {
        // Null or empty input changes nothing and sends no notification.
        if (datas == null || datas.isEmpty()) {
            return
        }
        mData.addAll(position, datas)
        notifyItemRangeInserted(position, datas.size)
    }

    override fun addAll(datas: List<T>?) {
        addAll(mData.size, datas)
    }

    override fun remove(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun remove(data: T) {
        // Only the first equal element goes; data not in the list does nothing.
        val index = mData.indexOf(data)
        if (index >= 0) {
            remove(index)
        }
    }

    override fun removeAll(items: List<T>?) {
        if (items == null) {
            return
        }
        // Removes every element equal to any in items, then refreshes everything because the
        // removed positions are not tracked.
        mData.removeAll(items)
        notifyDataSetChanged()
    }

    /**
     * 保留前 replaceFrom 项，之后的数据换成 data
     */
    override fun replaceFromStart(data: List<T>?, replaceFrom: Int) {
        // Clamps replaceFrom into 0..size, clears the tail through a subList view and appends
        // data. Example: 10 items, replaceFrom 4 and 6 new items keep items 0 to 3 and end with 10
        // items; replaceFrom 20 keeps all 10 and appends.
        val from = Math.max(0, Math.min(replaceFrom, mData.size))
        mData.subList(from, mData.size).clear()
        if (data != null) {
            mData.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun set(position: Int, data: T) {
        mData[position] = data
        notifyItemChanged(position)
    }

    override fun set(oldData: T, newData: T) {
        val index = mData.indexOf(oldData)
        if (index >= 0) {
            set(index, newData)
        }
    }

    override fun replaceAll(data: List<T>?) {
        // Passing the adapter's own list skips the copy and only refreshes. Any other list is
        // copied before mData is cleared, so a list backed by mData, such as a subList of it,
        // still has its items when they are added back.
        if (data !== mData) {
            val copy = if (data == null) emptyList() else ArrayList(data)
            mData.clear()
            mData.addAll(copy)
        }
        notifyDataSetChanged()
    }

    override fun retainAll(items: List<T>?) {
        // Null keeps nothing, so retainAll(null) empties the list.
        mData.retainAll(items ?: emptyList())
        notifyDataSetChanged()
    }

    override fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    override fun contains(item: T): Boolean = mData.contains(item)

    /**
     * A null list counts as contained.
     */
    override fun containsAll(items: List<T>?): Boolean = items == null || mData.containsAll(items)

    /**
     * Computes the diff while mData still holds the old items, then swaps in the new items (copied
     * as in replaceAll) before dispatching, so RecyclerView sees the new data as it applies the
     * updates; the callback's old list must match the current data for the dispatched positions to
     * line up. A null callback does nothing.
     */
    override fun diff(callback: DefaultDiffCallback<T>?) {
        if (callback == null) {
            return
        }
        val result = DiffUtil.calculateDiff(callback)
        val newData = callback.newData
        if (newData !== mData) {
            val copy = if (newData == null) emptyList() else ArrayList(newData)
            mData.clear()
            mData.addAll(copy)
        }
        result.dispatchUpdatesTo(this)
    }
}
