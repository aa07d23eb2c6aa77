// Stand-in for the Elasticsearch cluster: a real Elasticsearch 5.6 node run in-process with
// elastic4s-embedded, HTTP on 9200, transport on 9300, cluster name "elasticsearch".
package stubs

import com.sksamuel.elastic4s.embedded.LocalNode
import org.elasticsearch.common.settings.Settings
import org.elasticsearch.transport.Netty4Plugin

object EsNode {
  def start(home: String): LocalNode = {
    val settings = Settings.builder()
    LocalNode.requiredSettings("elasticsearch", home).foreach { case (k, v) => settings.put(k, v) }
    settings.put("transport.type", "netty4").put("http.type", "netty4").put("http.enabled", "true")
    val node = new LocalNode(settings.build(), List(classOf[Netty4Plugin]))
    node.start()
    node.client().admin().cluster().prepareHealth().setWaitForYellowStatus().get()
    node
  }

  def main(args: Array[String]): Unit = {
    start("target/es-node")
    println("Elasticsearch stand-in on 9200 (HTTP) and 9300 (transport)")
    Thread.currentThread().join()
  }
}
