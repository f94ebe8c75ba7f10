/*
 * Reads and writes configuration text held by the DomainKeeper for the authenticated domain. get
 * walks the tree under /config depth first, sorts the children by name at every level, builds an
 * Item for each node and returns the whole tree as JSON. post writes a value only when the path's
 * domainName is "config" and returns Forbidden otherwise.
 */
package com.alvator.admin

import com.alvator.arch._
import com.alvator.arch.security._
import com.alvator.http.server._
import com.alvator.json.JsonFormatter

//============================================================================================================================================================================================================
//------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
object ConfigurationHandler {

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    case class Item(name: String, path: String, children: Seq[Item], contents: String)

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    def get(): Response = {
    {
        val dk = TokenHelper forDomain Authentication.domain dk

        val path = Path("/config")
        // Only the children of /config are returned, and the text of /config itself is left out.
        val items = dk.getChildren(path).map(path / _).sortBy(_.name).map(buildItem(dk))

        JSONResponse(JsonFormatter.build(items))
    }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    def post(name: String, value: String): Response = {
        val dk = TokenHelper forDomain Authentication.domain dk

        val path = Path(name);
    {
        if (path.domainName == "config") {
            dk.setText(path, value)
            OkResponse()
        } else {
            ForbiddenResponse()
        }
    }
    }

    //--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    private def buildItem(dk: DomainKeeper)(path: Path): Item = {
        // The recursion stops at nodes without children, so the nesting of the JSON follows the
        // nesting of the stored tree.
        val children = dk.getChildren(path).map(path / _).sortBy(_.name).map(buildItem(dk))
        Item(path.name, path.toString, children, dk.getText(path).getOrElse(""))
    }
}
