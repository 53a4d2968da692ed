/*
 * Builds a parameter string from items, each appended followed by the separator character, with
 * one separator character written first when the builder is empty. put(key, value) joins a pair
 * with the separator string and hands it to put(item), which drops items lacking that separator
 * and strips one separator character from each end; toString returns the accumulated text.
 */
package unnamed

import android.text.TextUtils
import java.net.URLEncoder

/**
 * 构造请求参数的工具类
 */
class WeituoExtendParam  {

    companion object {

        /**
         * The default holds the prefix and suffix items plus one pair whose value is URL-encoded
         * as GB2312.
         */
        fun createDefault(): WeituoExtendParam = WeituoExtendParam()
            .put(ParamConstants.prefix())
            .put(ParamConstants.suffix())
            .put(ParamConstants.keyName(), URLEncoder.encode(ParamConstants.valueName(), "GB2312"))
    }

    private val paramBuilder = StringBuilder()

    fun put(key: String?, value: String?): WeituoExtendParam {
        if (TextUtils.isEmpty(key)) {
            return this
        }
        // An empty key adds nothing, while an empty or null value still yields the key followed by
        // the separator.
        val keyValue = key + ParamConstants.separator() + if (TextUtils.isEmpty(value)) "" else value
        put(keyValue)
        return this
    }

    override fun toString(): String {
        return paramBuilder.toString()
    }

    fun put(itemParam: String?): WeituoExtendParam {
        if (!TextUtils.isEmpty(itemParam) && itemParam!!.contains(ParamConstants.separator())) {
            if (TextUtils.isEmpty(paramBuilder)) {
                paramBuilder.append(ParamConstants.separatorChar())
            }
            var param: String = itemParam
            // 去掉头部的分隔符
            if (param[0] == ParamConstants.separatorChar()) {
                param = param.subSequence(1, param.length).toString()
            }
            // 去掉尾部的分隔符
            if (param[param.length - 1] == ParamConstants.separatorChar()) {
                param = param.subSequence(0, param.length - 1).toString()
            }
            paramBuilder.append(param).append(ParamConstants.separatorChar())
        }
        return this
    }
}
