// Stand-in for the YouTube Data API v3 (a server that can't be had here): a small HTTP server on a
// free loopback port that answers GET <base>/search over a data file (its own search-data.json
// unless another is given) and serves a placeholder PNG for the thumbnail addresses it hands out.
// The app reaches it through the "youtube.url" setting. Run alone: main([data file]).
package youtube.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.Reader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class YoutubeDataApiServer private constructor(entries: List<Entry>) {

    /** One row of the data file: a video (videoId) or a channel (channelId). */
    class Entry(
        val videoId: String? = null,
        val channelId: String? = null,
        val title: String = "",
        val description: String = "",
        val channelTitle: String = "",
        val publishedAt: String = ""
    )

    /**
     * Results always come newest first by publishedAt. The real API orders by relevance unless an
     * order parameter is given, and no order parameter is read here.
     */
    private val entries = entries.sortedByDescending { it.publishedAt }
    private val gson = Gson()
    private val thumbnail = javaClass.getResourceAsStream("thumbnail.png")!!.use { it.readBytes() }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val baseUrl: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") {
            try {
                val path = it.requestURI.path
                when {
                    path.startsWith("/thumbnails/") -> send(it, 200, "image/png", thumbnail)
                    path == "/search" -> search(it, params(it.requestURI.rawQuery))
                    else -> error(it, 404, "Not found: $path")
                }
            } finally {
                it.close()
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    /**
     * The part parameter is not read here, though the real API requires it.
     */
    private fun search(exchange: HttpExchange, params: Map<String, String>) {
        if (params["key"].isNullOrBlank()) return error(exchange, 400, "The request is missing a valid API key.")
        // Page tokens here are "p" plus a result offset, for example "p5" after a first page of
        // five. The real API's tokens are opaque strings.
        val offset = params["pageToken"]?.let { token ->
            token.removePrefix("p").toIntOrNull()?.takeIf { token.startsWith("p") && it >= 0 }
                ?: return error(exchange, 400, "The request specifies an invalid page token.")
        } ?: 0
        val pageSize = (params["maxResults"]?.toIntOrNull() ?: 5).coerceIn(0, 50)
        val words = params["q"].orEmpty().lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }
        val found = entries.filter { e ->
            val text = "${e.title} ${e.description} ${e.channelTitle}".lowercase()
            words.all { text.contains(it) }
        }
        val page = found.drop(offset).take(pageSize)
        val body = mapOf(
            "kind" to "youtube#searchListResponse",
            "nextPageToken" to (offset + pageSize).takeIf { pageSize > 0 && it < found.size }?.let { "p$it" },
            "pageInfo" to mapOf("totalResults" to found.size, "resultsPerPage" to pageSize),
            "items" to page.map { item(it) }
        )
        send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(body).toByteArray())
    }

    /**
     * Only a "high" thumbnail is listed, and it points at this server's placeholder image. The
     * real API also lists default and medium sizes.
     */
    private fun item(e: Entry) = mapOf(
        "kind" to "youtube#searchResult",
        "id" to if (e.videoId != null) mapOf("kind" to "youtube#video", "videoId" to e.videoId)
        else mapOf("kind" to "youtube#channel", "channelId" to e.channelId),
        "snippet" to mapOf(
            "publishedAt" to e.publishedAt,
            "title" to e.title,
            "description" to e.description,
            "channelTitle" to e.channelTitle,
            "thumbnails" to mapOf("high" to mapOf("url" to "${baseUrl}thumbnails/${e.videoId ?: e.channelId}.png"))
        )
    )

    private fun error(exchange: HttpExchange, code: Int, message: String) {
        val body = mapOf("error" to mapOf("code" to code, "message" to message))
        send(exchange, code, "application/json; charset=UTF-8", gson.toJson(body).toByteArray())
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    private fun params(rawQuery: String?): Map<String, String> =
        rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val (name, value) = (it.split("=", limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, "UTF-8") }
            name to value
        }

    companion object {
        /** Starts on a free loopback port with the given data file, or the shipped one. */
        @JvmStatic
        @JvmOverloads
        fun start(dataFile: File? = null): YoutubeDataApiServer {
            val reader: Reader = dataFile?.reader()
                ?: YoutubeDataApiServer::class.java.getResourceAsStream("search-data.json")!!.reader()
            return reader.use { YoutubeDataApiServer(Gson().fromJson(it, Array<Entry>::class.java).toList()) }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.let(::File))
            println("YouTube Data API stand-in at ${server.baseUrl}")
        }
    }
}
