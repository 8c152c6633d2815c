/*
 * Base for list adapters that keeps a List and can show it one page at a time. With autoPaging on,
 * getCount and getItem work on the slice that starts at (currentPage - 1) * pageSize.
 * setCurrentPage keeps the page number in range and calls PageListener when it steps back from
 * past the end or up from below one. Subclasses supply only getView. setData stores the caller's
 * list itself, so append and remove change that list.
 */
package tv.huan.fitness.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommonAdapter<V> extends BaseAdapter {
    private static final String TAG = CommonAdapter.class.getSimpleName();

    protected List<V> list = new ArrayList<V>();

    /**
     * One-based page number.
     */
    private int currentPage = 1;
    private int pageSize = 5;
    /**
     * Index of the first item on the current page; it is recomputed whenever the page or the page
     * size changes.
     */
    protected int cursor = 0;

    private boolean autoPaging = false;

    private PageListener pageListener;
    private Object tag;
    protected Context context;
    public CommonAdapter(Context context) {
        super();
        this.context = context;
    }

    public CommonAdapter<V> copyAdapter(){
        // The copy is an anonymous subclass whose getView calls this adapter's getView, and it
        // shares this adapter's list object. Its page is set before autoPaging, so the stored page
        // is copied without clamping.
        CommonAdapter<V> adapter = new CommonAdapter<V>(context) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return CommonAdapter.this.getView(position, convertView, parent);
            }
        };
        adapter.setData(list);
        adapter.setCurrentPage(currentPage);
        adapter.setPageSize(pageSize);
        adapter.setAutoPaging(autoPaging);
        adapter.setPageListener(pageListener);
        adapter.setTag(tag);
        return adapter;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list != null && list.size() > 0) {
            if (autoPaging) {
                // Example with 12 items and pageSize 5: page 1 gives 5 items, and page 3 starts at
                // index 10 and gives 2.
                cursor = (currentPage - 1) * pageSize;
                if (list.size() > cursor) {
                    int c = list.size() - cursor;
                    if (c < pageSize) {
                        count = c;
                    } else {
                        count = pageSize;
                    }
                } else if (currentPage != 1) {
                    setCurrentPage(currentPage);
                    count = getCount();
                } else {
                    count = 0;
                }
            } else {
                count = list.size();
            }
        }
        return (count);
    }

    @Override
    public V getItem(int position) {
        V t = null;
        if (autoPaging) {
            // Positions are relative to the page; an index past the list returns null instead of
            // throwing.
            int c = (currentPage - 1) * pageSize;
            if (c + position < list.size()) {
                t = list.get(c + position);
            }
        } else if (position < list.size()) {
            t = list.get(position);
        }
        return t;
    }

    public void setData(List<V> list) {
        this.list = list;
    }

    public void newData(List<V> list) {
        this.list = list;
    }

    public List<V> getData() {
        return list;
    }

    public V remove(int position) {
        V t = null;
        if (list != null && list.size() > 0) {
            if (autoPaging) {
                int c = (currentPage - 1) * pageSize;
                // Adds the page offset only when the shifted index exists; otherwise the raw
                // position is removed.
                if (list.size() > c + position) {
                    position += c;
                }
            }
            t = list.remove(position);
        }
        return t;
    }

    public void remove(V t) {
        if (list != null && list.size() > 0) {
            list.remove(t);
        }
    }

    public void removeAll() {
        if (list != null) {
            list.clear();
        }
    }

    public void removeAll(Collection<?> collection) {
        if (list != null) {
            list.removeAll(collection);
        }
    }

    public void append(List<V> appends) {
        if (appends == null || list == null)
            return;
        list.addAll(appends);
    }

    public void append(V t) {
        if (t == null || list == null)
            return;
        list.add(t);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return (0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        if (autoPaging) {
            if (list != null && list.size() > 0) {
                int pageCount = getPageCount();
                // Steps back by one page, not straight to the last page.
                if (currentPage > pageCount) {
                    currentPage = currentPage - 1;
                    if (pageListener != null) {
                        pageListener.isLastPage();
                    }
                }
                if (currentPage < 1) {
                    currentPage = 1;
                    if (pageListener != null) {
                        pageListener.isFirstPage();
                    }
                }
            } else {
                currentPage = 1;
            }
        }
        this.currentPage = currentPage;
        // The cursor always follows the stored page.
        cursor = (currentPage - 1) * pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        cursor = (currentPage - 1) * pageSize;
    }

    public int getPageCount() {
        int count = 0;
        if (list != null && list.size() > 0) {
            // Rounds up: 12 items with pageSize 5 give 2 full pages plus 1, so 3.
            if (list.size() % pageSize == 0) {
                count = list.size() / pageSize;
            } else {
                count = list.size() / pageSize + 1;
            }
        }
        return count;
    }

    public boolean isAutoPaging() {
        return autoPaging;
    }

    public void setAutoPaging(boolean autoPaging) {
        this.autoPaging = autoPaging;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public PageListener getPageListener() {
        return pageListener;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public static interface PageListener {
        void isFirstPage();
        void isLastPage();
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to BaseAdapter.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public int getPosition(Object position){
        // Compares with getItem(i), so with autoPaging on, the index found is relative to the
        // current page. Returns the first match, or -1.
        for (int i = 0; i < list.size(); i++) {
            if(position.equals(getItem(i))){
                return i;
            }
        }
        return -1;
    }
}
