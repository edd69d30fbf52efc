package net.nornenex.app.core.utils;

import android.view.View;

import net.nornenex.app.core.MainActivity;

/**
 * 数据处理接口
 */
public interface IDataConnectListener
{

    /**
     * 进行数据请求连接，通过不同的请求编号，调用不同的请求接口，获得返回内容。
     * 
     * @param requestID 请求编号
     * @param args 请求参数〖可选〗
     * @return 返回的Object对象
     * @throws Exception
     */
    public Object doDataConnection(int requestID, Object... args) throws Exception;

    /**
     * 处理数据之前调用，其中进行一些准备工作。
     * 
     * @param requestID 请求的编号
     */
    public void onPredoProcess(int requestID);

    /**
     * 根据请求返回的结果进行处理。
     * 
     * @param resultId 请求接口的编号
     * @param args 参数〖可选〗
     */
    public void doProcessData(int resultId, Object... args);

    /**
     * 进行数据处理出错的时候需要调用此方法进行处理，例如调用数据接口出错，但并没有得到返回值，此时需要对视图进行一些相对作用，
     * 例如Toast一些错误代码，或者进行视图的进度条状态改变等。
     * 
     * @param event 请求接口编号
     * @param msg 错误信息
     */
    public void doProcessError(int event, String msg);

    /**
     * 获取当前需要进行数据渲染的页面的视图对象
     * 
     * @return 某页面对象
     */
    public View getSelfView();

    /**
     * 设置当前页面的View视图
     * 
     * @param view
     */
    public void setSelfView(View view);

    /**
     * 获得当前页面编号
     * 
     * @return 页面编号
     */
    public String getActivityID();

    /**
     * 设置当前页面编号
     */
    public void setActivityID(String id);

    /**
     * 设置当前的activity
     */
    public void setMainActivity(MainActivity mActivity);

    /**
     * 启动动画结束时
     */
    public void onIntoScreenEnd();

    /**
     * 启动启动动画时
     */
    public void onIntoScreen();

    /**
     * 结束动画结束时
     */
    public void onLeaveScreenEnd();

    /**
     * 启动结束动画时
     */
    public void onLeaveScreen();

}
