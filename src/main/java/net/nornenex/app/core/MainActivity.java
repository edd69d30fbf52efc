/*
 * An Activity whose creation does no UI work. onCreate only writes debug and info lines to the
 * Android log around the required super call, and the options-menu hook accepts the menu without
 * adding anything to it.
 */
package net.nornenex.app.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import net.nornenex.app.core.utils.AndroidUtils;

public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Logged before super.onCreate, so this line appears even if the superclass call throws.
        Log.d("core.MainActivity", "----onCreate(Bundle savedInstanceState) 开始 ----\n");

        // Android requires every Activity to call super.onCreate; leaving it out makes the
        // framework throw SuperNotCalledException.
        super.onCreate(savedInstanceState);

        // The constant's own name serves as the log tag, so its value can be found in logcat by
        // filtering on that tag.
        Log.d("AndroidUtils.DO_YOU_HIKE_PREFERENCES", AndroidUtils.DO_YOU_HIKE_PREFERENCES);
        // Log.i does no placeholder formatting, so the braces are printed literally and the
        // constant's value follows them directly with no separator.
        Log.i("core.MainActivity", "中国" + " Some log message. Details: {}" + AndroidUtils.DO_YOU_HIKE_PREFERENCES + "\n");
        // One info entry built by concatenating the same fixed Chinese sentence eight times;
        // nothing in this class acts on its content.
        Log.i("core.MainActivity", "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。" +
                "2.地图、定位、搜索功能都需要BMapManager来管理，BMapManager提供四个接口，init, start, stop, destroy。建议在Application里生成BMapManager对象并初使化，在程序退出时调用destory，在需要使用sdk功能的activity的onCreate里调用start, onDestroy调用stop，或者onResume/onPause分别调用start和stop。");

        // Pairs with the opening log line, so the two bracket everything logged during creation.
        Log.d("core.MainActivity", "----onCreate(Bundle savedInstanceState) 结束 ----\n");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be displayed; no items are inflated or added, so it stays
        // empty.
        return true;
    }

}
