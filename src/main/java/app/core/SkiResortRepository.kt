/*
 * Keeps the list of ski resorts and a per-resort cache of zones fetched through ApiService, and
 * answers whether a coordinate lies inside a zone's polygon. fetchSkiResorts replaces resorts, and
 * loadResortZones fills the zone cache that getLiftStartZones and isPointInZone read. A resort's
 * zones must therefore be loaded before either lookup returns anything, or they return an empty
 * list or false. The point test first converts the GPS point through GCJ-02 into BD-09, then runs
 * an even-odd ray cast against the polygon vertices as stored.
 */
package app.core

import app.util2.ViewUtils
import com.selbelio.skibuddy.network.api.ApiService
import com.selbelio.skibuddy.network.model.ApiResponse
import com.selbelio.skibuddy.network.model.LatLng
import com.selbelio.skibuddy.network.model.SkiResort
import com.selbelio.skibuddy.network.model.SkiZone
import com.selbelio.skibuddy.network.repository.BaseRepository
import com.selbelio.skibuddy.utils.SkiResortListType as FetchSkiResortsType
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class SkiResortRepository: BaseRepository() {
    var resorts: List<SkiResort> = emptyList()
    /**
     * Keyed by resort id; each load replaces that resort's entry, and resorts never loaded are
     * simply absent.
     */
    private val zonesByResort: MutableMap<String, List<SkiZone>> = mutableMapOf() // 缓存每个雪场的区域数据

    companion object {
        @Volatile
        @JvmField
        var instance: SkiResortRepository? = null

        @JvmStatic
        fun getInstance(): SkiResortRepository = ViewUtils.getSkiResortRepository()

        /**
         * 判断点是否在多边形内（射线法）
         *
         * 判断前先对坐标点做坐标系转换
         */
        fun isInsidePolygon(point: LatLng, polygon: ArrayList<LatLng>): Boolean {
            // These starting values are replaced by the converted coordinates before the ray cast
            // uses them.
            var lat = point.latitude
            var lon = point.longitude
            fun wgs84ToGcj02(lng: Double, lat: Double): Pair<Double, Double> {
                val a = 6378245.0
                val ee = 0.00669342162296594323
                fun transformLat(x: Double, y: Double): Double {
                    // The latitude and longitude shifts are sums of polynomial and sine terms in
                    // offsets from the fixed centre passed in by wgs84ToGcj02.
                    var ret = -100.0 + 2.0*x + 3.0*y + 0.2*y*y + 0.1*x*y + 0.2*Math.sqrt(Math.abs(x))
                    ret += (20.0*Math.sin(6.0*x*Math.PI) + 20.0*Math.sin(2.0*x*Math.PI)) * 2.0 / 3.0
                    ret += (20.0*Math.sin(y*Math.PI) + 40.0*Math.sin(y/3.0*Math.PI)) * 2.0 / 3.0
                    ret += (160.0*Math.sin(y/12.0*Math.PI) + 320*Math.sin(y/30.0*Math.PI)) * 2.0 / 3.0
                    return ret
                }
                fun transformLng(x: Double, y: Double): Double {
                    var ret = 300.0 + x + 2.0*y + 0.1*x*x + 0.1*x*y + 0.1*Math.sqrt(Math.abs(x))
                    ret += (20.0*Math.sin(6.0*x*Math.PI) + 20.0*Math.sin(2.0*x*Math.PI)) * 2.0 / 3.0
                    ret += (20.0*Math.sin(x*Math.PI) + 40.0*Math.sin(x/3.0*Math.PI)) * 2.0 / 3.0
                    ret += (150.0*Math.sin(x/12.0*Math.PI) + 300.0*Math.sin(x/30.0*Math.PI)) * 2.0 / 3.0
                    return ret
                }
                // Points outside this longitude and latitude box come back unchanged, so only the
                // BD-09 step is applied to them.
                if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271)
                    return Pair(lng, lat)
                val dLat = transformLat(lng - 105.0, lat - 35.0)
                val dLng = transformLng(lng - 105.0, lat - 35.0)
                val radLat = lat / 180.0 * Math.PI
                // The shift, given in length units, is turned into degrees with a factor that
                // depends on latitude through sin(radLat).
                var magic = Math.sin(radLat)
                magic = 1 - ee * magic * magic
                val sqrtMagic = Math.sqrt(magic)
                val mgLat = lat + (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI)
                val mgLng = lng + (dLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI)
                return Pair(mgLng, mgLat)
            }
            // This goes on from GCJ-02 to the BD-09 form. Polygon vertices are compared in that
            // frame, and only the point is converted.
            fun wgs84ToBd09(gpsLng: Double, gpsLat: Double): Pair<Double, Double> {
                val (gcjLng, gcjLat) = wgs84ToGcj02(gpsLng, gpsLat)
                // The GCJ point is treated in polar form: its radius is nudged by sin(y) and its
                // angle by cos(x), then it is turned back into x/y with fixed offsets added.
                val x = gcjLng * PI * 3000.0 / 180.0
                val y = gcjLat * PI * 3000.0 / 180.0
                val fixLng = sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * sin(y)
                val fixLat = atan2(gcjLat, gcjLng) + 0.000003 * cos(x)
                val bdLng = fixLng * cos(fixLat) + 0.0065
                val bdLat = fixLng * sin(fixLat) + 0.006
                return Pair(bdLng, bdLat)
            }

            val (bdLng, bdLat) = wgs84ToBd09(point.longitude, point.latitude)
            lon = bdLng
            lat = bdLat
            var inside = false
            // j starts at the last vertex, so the first edge checked is the closing edge from the
            // last vertex to the first.
            var j = polygon.size - 1

            // An empty polygon skips the loop and returns false.
            for (i in polygon.indices) {
                val pi = polygon[i]
                val pj = polygon[j]

                // An edge counts only if it straddles the point's latitude; the strict > on both
                // ends counts a vertex on that line once, and it guarantees that the division
                // below never has a zero denominator.
                if ((pi.latitude > lat) != (pj.latitude > lat)) {
                    val intersectX = (pj.longitude - pi.longitude) * (lat - pi.latitude) /
                            (pj.latitude - pi.latitude) + pi.longitude

                    // Each crossing east of the point flips the state. Example with converted
                    // coordinates: for a unit square with the point at (0.5, 0.5), the edges at
                    // longitude 0 and 1 both straddle, only 0.5 < 1 holds, and the single flip
                    // leaves the point inside.
                    if (lon < intersectX) {
                        inside = !inside
                    }
                }
                j = i
            }
            return inside
        }
    }


    /**
     * 加载指定雪场的所有区域数据
     *
     * @param apiService API 服务实例
     * @param resortId 雪场 ID
     * @return 是否成功加载
     */
    suspend fun loadResortZones(apiService: ApiService, resortId: String): Boolean {
        // This method either returns true or throws; a blank id, an HTTP error or a network
        // failure is logged here and rethrown to the caller.
        try {
            ViewUtils.logDebug("ResortActionManager", "开始获取雪场区域数据，resort_id: ${resortId}")
            if (resortId.isBlank()) {
                throw IllegalArgumentException("Invalid resort_id: Empty or blank") // 防止空 ID
            }
            // 调用 API 获取数据
            val response = apiService.getSkiResortZones(resortId = resortId)
            val url = response.raw().request.url
            ViewUtils.logDebug("ResortActionManager", "API请求URL: ${url}")

            if (response.isSuccessful) {
                // A successful response with no body stores an empty list and still returns true.
                zonesByResort[resortId] = response.body() ?: emptyList() // 存储数据
                ViewUtils.logDebug("ResortActionManager", "成功获取雪场区域数据: ${zonesByResort[resortId]?.size} 个区域")
                return true
            } else {
                // Reading errorBody consumes it, so it is read only once, here, for the message.
                val errorMessage = "获取雪场区域失败: HTTP ${response.code()}, Error: ${response.errorBody()?.string()}"
                ViewUtils.logError("ResortActionManager", errorMessage, null)
                throw Exception(errorMessage)
            }
        } catch (e: Exception) {
            ViewUtils.logError("ResortActionManager", "获取雪场区域时发生异常: ${e.message}", e)
            throw e
        }
    }

    /**
     * 加载所有雪场数据
     *
     * @param apiService API 服务实例
     */
    suspend fun fetchSkiResorts(
        apiService: ApiService
    ) {
        // The response type from FetchSkiResortsType is handed to safeApiCall along with the call
        // itself.
        val responseType = FetchSkiResortsType().type
        val response: ApiResponse<List<SkiResort>> = safeApiCall(
            type = responseType
        ) {
            apiService.getSkiResorts()
        }

        // Only code 200 replaces resorts; any other code leaves the previous list in place and
        // only logs.
        if (response.code == 200) {
            val newResorts = response.data ?: emptyList()
            resorts = newResorts
            ViewUtils.logDebug("ResortActionManager", "Fetched ${newResorts.size} ski resorts")
        } else {
            ViewUtils.logError("ResortActionManager", "Failed to fetch ski resorts: ${response.error_message}", null)
        }
    }

    /**
     * 获取指定雪场 ID 的上山区域
     *
     * @param resortId 雪场 ID
     * @return 上山区域列表
     */
    fun getLiftStartZones(resortId: String): List<SkiZone> {
        // Returns an empty list when the resort's zones were never loaded or none has zone_type
        // "lift_start".
        return zonesByResort[resortId]?.filter { it.zone_type == "lift_start" } ?: emptyList()
    }

    /**
     * 检查坐标点是否在指定区域内
     *
     * @param point 坐标点
     * @param zoneId 区域 ID
     * @param resortId 雪场 ID
     * @return 是否在区域内
     */
    fun isPointInZone(point: LatLng, zoneId: String, resortId: String): Boolean {
        // False if the resort is not cached, no zone has the id, or the zone has no trail polygon;
        // when ids repeat, the first match is used.
        return zonesByResort[resortId]
            ?.firstOrNull { it.zone_id == zoneId }
            ?.zone_polygon?.trail_polygon
            ?.let { polygon -> isInsidePolygon(point, polygon.map { LatLng(it.latitude, it.longitude) }.toCollection(
                ArrayList()
            )) }
            ?: false
    }

}
