// Stand-in for a DLNA/UPnP TV (no such device beside the JVM host): a jupnp LocalDevice, MediaRenderer:1 with an
// AVTransport:1 service answering the actions UpnpCastManager sends (SetAVTransportURI, Seek, Play, Stop,
// GetTransportInfo). Added to the app's own UpnpService registry, where jupnp's control point invokes it directly.
// Like a renderer it loads what it is given: on Play it fetches the playlist and its first segment over HTTP, and
// reports PLAYING only once they came.
package stubs.cast

import java.net.URI
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.jupnp.model.action.ActionException
import org.jupnp.model.action.ActionExecutor
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.meta.Action
import org.jupnp.model.meta.ActionArgument
import org.jupnp.model.meta.DeviceDetails
import org.jupnp.model.meta.DeviceIdentity
import org.jupnp.model.meta.LocalDevice
import org.jupnp.model.meta.LocalService
import org.jupnp.model.meta.StateVariable
import org.jupnp.model.meta.StateVariableEventDetails
import org.jupnp.model.meta.StateVariableTypeDetails
import org.jupnp.model.state.StateVariableAccessor
import org.jupnp.model.types.Datatype
import org.jupnp.model.types.ErrorCode
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDAServiceId
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UDN

/**
 * Answers the AVTransport actions, and wraps each executor so that any error it throws becomes an
 * ACTION_FAILED failure. It differs from a real renderer in several ways. Every action ignores
 * InstanceID. Seek only stores the Target string; it never reads Unit and does not move playback.
 * Play fetches the playlist and its first segment inside the action call, before it reports
 * PLAYING. GetTransportInfo always returns status OK and speed 1. The UDN is derived from the
 * name, so two renderers with the same name get the same identity.
 */
class UpnpRenderer(val name: String = "卧室电视") {
    /** The URI last set (SetAVTransportURI), the transport state, the seek target (REL_TIME), and what Play fetched. */
    @Volatile var uri: String? = null
    @Volatile var state = "NO_MEDIA_PRESENT"
    @Volatile var position = "00:00:00"
    val fetched: MutableList<String> = CopyOnWriteArrayList()

    private fun arg(name: String, variable: String, out: Boolean = false) =
        ActionArgument<LocalService<*>>(name, variable, if (out) ActionArgument.Direction.OUT else ActionArgument.Direction.IN)

    private fun action(name: String, vararg args: ActionArgument<LocalService<*>>) = Action<LocalService<*>>(name, arrayOf(*args))

    private fun ActionInvocation<LocalService<*>>.input(name: String) = getInput(name)?.value?.toString().orEmpty()

    /** Loads [url] as the player would: the playlist, then the first media line it lists (resolved against it). */
    private fun load(url: String) {
        val playlist = URI(url).toURL().readText()
        fetched += url
        check(playlist.startsWith("#EXTM3U")) { "not a playlist" }
        val first = playlist.lines().first { it.isNotBlank() && !it.startsWith("#") }
        val segment = URI(url).resolve(first).toString()
        check(URI(segment).toURL().readBytes().isNotEmpty()) { "empty segment" }
        fetched += segment
    }

    private val executors: Map<Action<LocalService<*>>, ActionExecutor> = mapOf<Action<LocalService<*>>, ActionExecutor>(
        action("SetAVTransportURI", arg("InstanceID", "A_ARG_TYPE_InstanceID"), arg("CurrentURI", "AVTransportURI"),
            arg("CurrentURIMetaData", "AVTransportURIMetaData")) to ActionExecutor { inv: ActionInvocation<LocalService<*>> ->
            uri = inv.input("CurrentURI")
            state = "STOPPED"
        },
        action("Seek", arg("InstanceID", "A_ARG_TYPE_InstanceID"), arg("Unit", "A_ARG_TYPE_SeekMode"),
            arg("Target", "A_ARG_TYPE_SeekTarget")) to ActionExecutor { inv: ActionInvocation<LocalService<*>> -> position = inv.input("Target") },
        action("Play", arg("InstanceID", "A_ARG_TYPE_InstanceID"), arg("Speed", "TransportPlaySpeed")) to ActionExecutor { inv: ActionInvocation<LocalService<*>> ->
            val url = uri
            if (url == null) inv.failure = ActionException(701, "Transition not available")
            else runCatching { state = "TRANSITIONING"; load(url); state = "PLAYING" }.onFailure {
                state = "STOPPED"
                inv.failure = ActionException(716, "Resource not found: ${it.message}")
            }
        },
        action("Stop", arg("InstanceID", "A_ARG_TYPE_InstanceID")) to ActionExecutor { _: ActionInvocation<LocalService<*>> ->
            if (state != "NO_MEDIA_PRESENT") state = "STOPPED"
        },
        action("GetTransportInfo", arg("InstanceID", "A_ARG_TYPE_InstanceID"),
            arg("CurrentTransportState", "TransportState", out = true), arg("CurrentTransportStatus", "TransportStatus", out = true),
            arg("CurrentSpeed", "TransportPlaySpeed", out = true)) to ActionExecutor { inv: ActionInvocation<LocalService<*>> ->
            inv.setOutput("CurrentTransportState", state)
            inv.setOutput("CurrentTransportStatus", "OK")
            inv.setOutput("CurrentSpeed", "1")
        },
    ).mapValues { (_, run) -> ActionExecutor { inv: ActionInvocation<LocalService<*>> -> runCatching { run.execute(inv) }.onFailure { inv.failure = ActionException(ErrorCode.ACTION_FAILED, it.toString()) } } }

    private val variables: Map<StateVariable<LocalService<*>>, StateVariableAccessor?> = listOf(
        "A_ARG_TYPE_InstanceID" to Datatype.Builtin.UI4, "AVTransportURI" to Datatype.Builtin.STRING,
        "AVTransportURIMetaData" to Datatype.Builtin.STRING, "A_ARG_TYPE_SeekMode" to Datatype.Builtin.STRING,
        "A_ARG_TYPE_SeekTarget" to Datatype.Builtin.STRING, "TransportPlaySpeed" to Datatype.Builtin.STRING,
        "TransportState" to Datatype.Builtin.STRING, "TransportStatus" to Datatype.Builtin.STRING,
    ).associate { (n, t) -> StateVariable<LocalService<*>>(n, StateVariableTypeDetails(t.datatype), StateVariableEventDetails(false)) to null }

    @Suppress("UNCHECKED_CAST")
    val device = LocalDevice(
        DeviceIdentity(UDN(UUID.nameUUIDFromBytes(name.toByteArray()))),
        UDADeviceType("MediaRenderer", 1),
        DeviceDetails(name),
        LocalService<Any>(UDAServiceType("AVTransport", 1), UDAServiceId("AVTransport"),
            executors as Map<Action<*>, ActionExecutor>, variables as Map<StateVariable<*>, StateVariableAccessor>, emptySet(), false)
    )
}
