/*
 * Keeps one shared AppData per id in a static concurrent map, so repeated loads of the same app
 * resolve to the first instance registered. Lookups by appIdMark scan the whole pool. clear
 * empties it for all callers.
 */
package rec.phone580.cn.model;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoftInfoFactory {
    private static Map<String, AppData> mSoftInfoPool;
    static {
        mSoftInfoPool = new ConcurrentHashMap<String, AppData>();
    }

    /**
     * 创建软件对象
     */
    public static AppData CreateSoftInfo(AppData item)
    {
        AppData ret;
        Map<String, AppData> poolReg = mSoftInfoPool;
        // When the id is already pooled, the argument is discarded and the stored object is
        // returned; two items with id "7" both yield the first one. The id must not be null, since
        // ConcurrentHashMap rejects null keys.
        if (poolReg.containsKey(item.getId()))
        {
            ret = poolReg.get(item.getId());
        }
        else
        {
            poolReg.put(item.getId(), item);
            ret = item;
        }
        return ret;
    }

    /**
     * 清空集合
     */
    public  static void clear(){
        if( mSoftInfoPool!=null)
            mSoftInfoPool.clear();
    }

    public static AppData getSoftInfo(String appMark){

        // A null or empty mark returns null without scanning.
        if(appMark==null||appMark.length()==0)
            return null;

        // Linear scan over every entry, returning the first whose appIdMark matches, or null when
        // none does.
        for(Iterator<String> iterator=mSoftInfoPool.keySet().iterator();iterator.hasNext();){
            String key=iterator.next();
            AppData info=mSoftInfoPool.get(key);
            if(appMark.equals(info.getAppIdMark()))
                return info;
        }
        return null;
    }

}
