// Stand-in for the HDFS cluster: a real MiniDFSCluster (hadoop-minicluster) with one datanode,
// its namenode on the port given as the first argument (default 8020), its data under target/.
package stubs

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.hdfs.MiniDFSCluster

object HdfsNode {
  /** Port 0 picks a free port; the cluster's getNameNodePort tells which. */
  def start(port: Int, dir: String): MiniDFSCluster = {
    val conf = new Configuration()
    conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, dir)
    new MiniDFSCluster.Builder(conf).nameNodePort(port).numDataNodes(1).build()
  }

  def main(args: Array[String]): Unit = {
    val cluster = start(if (args.length > 0) args(0).toInt else 8020, "target/hdfs-node")
    println("HDFS stand-in on hdfs://localhost:" + cluster.getNameNodePort)
    Thread.currentThread().join()
  }
}
