package pq

import org.json.JSONObject

// A JSON object builder: s puts a string, r a number, p a nested object.
class j_2 : JSONObject() {
    fun s(
        name: String,
        value: String?,
    ) = put(name, value)

    fun r(
        name: String,
        value: Int,
    ) = put(name, value)

    fun p(
        name: String,
        value: j_2,
    ) = put(name, value)
}
