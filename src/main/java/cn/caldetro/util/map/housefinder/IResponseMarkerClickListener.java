/*
 * Callback that receives the option whose marker was clicked.
 */
package cn.caldetro.util.map.housefinder;

public interface IResponseMarkerClickListener<T> {
    public void notifyMarkerClick(IHouseMarkerOption<T> option);
}
