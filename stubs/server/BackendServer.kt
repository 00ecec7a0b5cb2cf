/*
 * Stand-in for the app's backend, which can't be had here: a small in-memory server (JDK HttpServer
 * on 127.0.0.1 + Gson) that answers every ApiList path the app calls with the fields the app reads.
 * Nothing is stored on disk; every start begins with no users and the seeded games below.
 */
package stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.math.abs

class User(val id: String, var name: String, var email: String, val mobile: String, var password: String, val pin: String) {
    var balance = 0
    var bankName = ""; var branch = ""; var holder = ""; var acNumber = ""; var ifsc = ""
    var paytm = ""; var gpay = ""; var phonepe = ""
}
class Txn(val id: String, val userId: String, val amount: Int, val type: String, val note: String, val transferNote: String, val date: String)
/** market is "main", "starline" or "desawar"; bets close at [close], the open session at [open]. */
class Game(val market: String, val id: String, val name: String, val open: LocalTime, val close: LocalTime)
/** open/close: panas ("123") for main and starline (close main only), the jodi ("45") for desawar. */
class Result(val market: String, val gameId: String, val date: LocalDate, var open: String = "", var close: String = "")
class Bid(val id: String, val userId: String, val market: String, val gameId: String, val gameName: String, val pana: String,
          val session: String, val digits: String, val closeDigits: String, val points: Int, val date: LocalDate) { var settled = false }
class Win(val bid: Bid, val amount: Int, val date: LocalDate)
class Withdrawal(val id: String, val userId: String, val amount: Int, val method: String, var status: String, val date: String) {
    var approved = ""
}
class FundRequest(val id: String, val userId: String, val amount: Int, val txnId: String, val txnRef: String, val date: String) {
    var slipUploaded = false
}

private typealias J = Map<String, Any>

private class Req(val o: JsonObject) {
    operator fun get(k: String): String = o.get(k)?.takeIf { it.isJsonPrimitive }?.asString?.trim() ?: ""
}

/**
 * In-memory backend. `BackendServer().start(port = 0)` binds 127.0.0.1 (0 = a free port), [baseUrl] is
 * "http://127.0.0.1:PORT/" for the app's `api.base.url`, [stop] ends it.
 *
 * Admin methods for tests (not endpoints): [registerUser], [credit], [balance], [userByMobile],
 * [declareResult], [setFlag], [resolveWithdraw]; the state lists below may be read (not changed).
 * All replies are JSON objects of strings; failures are {status:"false", msg} plus any key the caller
 * reads before it looks at status. Dates in replies are yyyy-MM-dd; date filters take yyyy-MM-dd or yyyy-M-d.
 */
class BackendServer {
    val users = linkedMapOf<String, User>()
    val transactions = mutableListOf<Txn>()
    val bids = mutableListOf<Bid>()
    val wins = mutableListOf<Win>()
    val results = mutableListOf<Result>()
    val withdrawals = mutableListOf<Withdrawal>()
    val fundRequests = mutableListOf<FundRequest>()
    /** Dashboard flags, all users alike. */
    val flags = linkedMapOf("betting_status" to "1", "account_block_status" to "1", "maintainence_msg_status" to "0",
        "withdraw_status" to "1", "transfer_point_status" to "1")
    var maintenanceMsg = "The app is under maintenance. Please try again later."
    var howToPlay = "Pick a market and a game that is open, choose a bid type, enter your digits and points, " +
        "then submit. Points are taken from your wallet. Winning bids are paid points x rate when the result is declared."

    private val max = LocalTime.MAX
    private val min = LocalTime.MIN
    private fun t(h: Int, m: Int = 0) = LocalTime.of(h, m)
    val games = listOf(
        Game("main", "1", "KALYAN DAY", max, max), Game("main", "2", "MILAN CLOSE", min, max),
        Game("main", "3", "RAJDHANI", min, min), Game("main", "4", "SRIDEVI", t(11, 30), t(12, 30)),
        Game("main", "5", "MAIN NIGHT", t(21), t(23)),
        Game("starline", "11", "STAR ALL DAY", max, max), Game("starline", "12", "STAR 00:00", min, min),
        Game("starline", "13", "STAR 10 AM", t(10), t(10)), Game("starline", "14", "STAR 04 PM", t(16), t(16)),
        Game("desawar", "21", "DESAWAR", max, max), Game("desawar", "22", "FARIDABAD", min, min),
        Game("desawar", "23", "GALI", t(5), t(23)))
    /** Payout factor per rate key (shown as "10 - factor*10"); a win pays points x factor. */
    val rates = mapOf(
        "main" to linkedMapOf("single_digit" to 9, "jodi_digit" to 90, "single_pana" to 140, "double_pana" to 280,
            "tripple_pana" to 700, "half_sangam" to 1000, "full_sangam" to 10000),
        "starline" to linkedMapOf("single_digit" to 9, "single_pana" to 140, "double_pana" to 280, "tripple_pana" to 700),
        // Gali Desawar: Left Digit -> single_digit, Right Digit -> single_pana, Jodi Digit -> double_pana
        "desawar" to linkedMapOf("single_digit" to 9, "single_pana" to 9, "double_pana" to 90))

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var seq = 0
    var baseUrl = ""
        private set

    fun start(port: Int = 0): BackendServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return this
    }

    fun stop() { server?.stop(0); server = null }

    // ---- admin methods (tests) ----

    /** Creates a user with balance 0 and returns its user_id. */
    @Synchronized fun registerUser(name: String, email: String, mobile: String, password: String, pin: String): String {
        val u = User(next(), name, email, mobile, password, pin)
        users[u.id] = u
        return u.id
    }

    /** Credits (or, negative, debits) [amount] points with a wallet transaction. */
    @Synchronized fun credit(userId: String, amount: Int, note: String = "Points added by admin") = move(users.getValue(userId), amount, note)

    @Synchronized fun balance(userId: String): Int = users.getValue(userId).balance

    @Synchronized fun userByMobile(mobile: String): User? = users.values.find { it.mobile == mobile }

    /** Sets a dashboard flag: betting_status, account_block_status, maintainence_msg_status, withdraw_status, transfer_point_status. */
    @Synchronized fun setFlag(name: String, value: String) { require(name in flags) { "unknown flag $name" }; flags[name] = value }

    /** Approves (status "2", dated, with a receipt page) or rejects (status "1", points refunded) the user's pending withdraw request. */
    @Synchronized fun resolveWithdraw(userId: String, approve: Boolean) {
        val w = withdrawals.last { it.userId == userId && it.status == "0" }
        w.status = if (approve) "2" else "1"
        if (approve) w.approved = now()
        else move(users.getValue(userId), w.amount, "Withdraw request rejected - refund")
    }

    /**
     * Declares today's result of a game and pays every winning bid points x rate.
     * main: [open] = open pana ("123" -> "123-6"), [close] = close pana ("789" -> "4-789"); either may be
     * declared first or both at once. starline: [open] = pana. desawar: [open] = jodi ("45").
     * Bids whose outcome needs a part not yet declared stay open until it is.
     */
    @Synchronized fun declareResult(market: String, gameId: String, open: String, close: String = "") {
        require(game(market, gameId) != null) { "no game $market/$gameId" }
        val today = LocalDate.now()
        val r = result(market, gameId) ?: Result(market, gameId, today).also { results += it }
        if (open != "") r.open = open
        if (close != "") r.close = close
        for (b in bids.filter { !it.settled && it.market == market && it.gameId == gameId }) {
            val hit = hit(b, r) ?: continue
            b.settled = true
            if (!hit) continue
            val w = Win(b, b.points * rates.getValue(market).getValue(rateKey(b)), today)
            wins += w
            move(users.getValue(b.userId), w.amount, "Win - ${b.gameName} (${b.pana})")
        }
    }

    // ---- game rules ----

    private fun game(m: String, id: String) = games.find { it.market == m && it.id == id }
    private fun result(m: String, id: String) = results.lastOrNull { it.market == m && it.gameId == id && it.date == LocalDate.now() }
    private fun playable(g: Game) = LocalTime.now().isBefore(g.close)
    private fun openRunning(g: Game) = LocalTime.now().isBefore(g.open)
    private fun digit(pana: String) = (pana.sumOf { it - '0' } % 10).toString()

    /** null while the part of the result the bid needs is undeclared. */
    private fun hit(b: Bid, r: Result): Boolean? {
        if (b.market == "desawar") return if (r.open == "") null else when (b.pana) {
            "Left Digit" -> b.digits == r.open.take(1)
            "Right Digit" -> b.digits == r.open.drop(1)
            else -> b.digits == r.open
        }
        val close = b.market == "main" && b.session.equals("Close", true)
        val both = b.pana in listOf("Jodi Digit", "Half Sangam", "Full Sangam")
        if (if (both) r.open == "" || r.close == "" else (if (close) r.close else r.open) == "") return null
        val od = digit(r.open)
        val cd = if (r.close == "") "" else digit(r.close)
        return when (b.pana) {
            "Single Digit" -> b.digits == if (close) cd else od
            "Jodi Digit" -> b.digits == od + cd
            "Half Sangam" -> b.digits == od && b.closeDigits == r.close || b.digits == r.open && b.closeDigits == cd
            "Full Sangam" -> b.digits == r.open && b.closeDigits == r.close
            else -> b.digits == if (close) r.close else r.open
        }
    }

    private fun rateKey(b: Bid) = when (b.pana) {
        "Single Digit", "Left Digit" -> "single_digit"
        "Jodi Digit" -> if (b.market == "desawar") "double_pana" else "jodi_digit"
        "Right Digit", "Single Pana", "SP Motor" -> "single_pana"
        "Double Pana", "DP Motor" -> "double_pana"
        "Triple Pana" -> "tripple_pana"
        "Half Sangam" -> "half_sangam"
        "Full Sangam" -> "full_sangam"
        else -> listOf("", "tripple_pana", "double_pana", "single_pana")[b.digits.toSet().size.coerceIn(1, 3)]
    }

    private fun rows(m: String): List<J> = games.filter { it.market == m }.map { g ->
        val r = result(m, g.id)
        val o = r?.open.orEmpty()
        val c = r?.close.orEmpty()
        val row = linkedMapOf<String, Any>(
            "game_id" to g.id, "game_name" to g.name, "game_name_hindi" to g.name,
            "open_time" to hm(g.open), "close_time" to hm(g.close), "open_time_sort" to g.open.format(HMS),
            "msg" to when { m == "main" && openRunning(g) || m != "main" && playable(g) -> "Betting is Running Now"
                playable(g) -> "Betting is Running for Close"; else -> "Betting is Closed for Today" },
            "msg_status" to if (playable(g)) "1" else "0",
            "open_result" to when { o == "" -> ""; m == "desawar" -> o; else -> "$o-${digit(o)}" },
            "close_result" to if (c == "") "" else "${digit(c)}-$c")
        if (m == "main") row += listOf("game_name_letter" to g.name.take(1), "time_srt" to "${g.open.toSecondOfDay() / 60}",
            "web_chart_url" to "${baseUrl}chart/main")
        row
    }

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path.trim('/')
            val body = ex.requestBody.readBytes()
            var type = "application/json; charset=utf-8"
            var code = 200
            val out: ByteArray? = try {
                synchronized(this) {
                    when {
                        ex.requestMethod == "GET" && path.startsWith("slider/") -> { type = "image/png"; png(path) }
                        ex.requestMethod == "GET" && path.startsWith("chart/") -> { type = "text/html; charset=utf-8"; chart(path.substring(6))?.toByteArray() }
                        ex.requestMethod == "GET" && path.startsWith("receipt/") -> { type = "text/html; charset=utf-8"; receipt(path.substring(8))?.toByteArray() }
                        ex.requestMethod == "POST" -> {
                            val ct = ex.requestHeaders.getFirst("Content-Type").orEmpty()
                            val o = if (ct.startsWith("multipart/")) multipart(ct, body)
                                else runCatching { gson.fromJson(String(body, Charsets.UTF_8), JsonObject::class.java) }.getOrNull() ?: JsonObject()
                            api(path, Req(o))?.let { gson.toJson(it).toByteArray() }
                        }
                        else -> null
                    }
                }
            } catch (e: Exception) {
                code = 500
                gson.toJson(fail("Server error: $e")).toByteArray()
            }
            val bytes = out ?: gson.toJson(fail("Not found")).toByteArray()
            if (out == null) code = 404
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }

    private fun multipart(type: String, body: ByteArray): JsonObject {
        val o = JsonObject()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        if (boundary == "") return o
        for (part in String(body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("\\bname=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            if ("filename=" in head) o.addProperty("file", value.length.toString())
            else o.addProperty(name, String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8))
        }
        return o
    }

    private fun png(path: String): ByteArray {
        val img = BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB)
        val rgb = if (path.contains("1")) 0x1565C0 else 0xC62828
        for (x in 0 until 320) for (y in 0 until 120) img.setRGB(x, y, rgb)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun chart(m: String): String? = if (games.none { it.market == m }) null else
        "<html><body><h3>Results</h3><table>" + results.filter { it.market == m }.joinToString("") {
            "<tr><td>${it.date}</td><td>${game(m, it.gameId)?.name}</td><td>${it.open}</td><td>${it.close}</td></tr>"
        } + "</table></body></html>"

    /** An approved withdrawal's receipt page; none while the request is pending or rejected. */
    private fun receipt(id: String): String? {
        val w = withdrawals.find { it.id == id && it.status == "2" } ?: return null
        val u = users.getValue(w.userId)
        val (method, account) = when (w.method) {
            "1" -> "Bank Transfer" to u.acNumber
            "2" -> "PayTM" to u.paytm
            "3" -> "Google Pay" to u.gpay
            else -> "PhonePe" to u.phonepe
        }
        return "<html><body><h3>Withdrawal receipt</h3><table><tr><td>Request number</td><td>${w.id}</td></tr>" +
            "<tr><td>Points</td><td>${w.amount}</td></tr><tr><td>Payout</td><td>$method $account</td></tr>" +
            "<tr><td>Approved</td><td>${w.approved}</td></tr></table></body></html>"
    }

    private fun api(path: String, r: Req): J? {
        val u = users[r["user_id"]]
        return when (path) {
            "api-check-mobile" -> if (r["mobile"] == "" || userByMobile(r["mobile"]) != null) fail("Mobile number is already registered")
                else ok("otp" to otp(), "msg" to "OTP sent")
            "api-resend-otp" -> ok("otp" to otp(), "msg" to "OTP sent")
            "api-forget-check-mobile" -> if (userByMobile(r["mobile"]) == null) fail("Mobile number is not registered")
                else ok("otp" to otp(), "msg" to "OTP sent")
            "api-user-registration" -> {
                if (r["mobile"] == "" || userByMobile(r["mobile"]) != null) return fail("Mobile number is already registered")
                val n = users.getValue(registerUser(r["name"], r["email"], r["mobile"], r["password"], r["security_pin"]))
                ok("msg" to "Registration successful", "user_id" to n.id, "user_name" to n.name, "mobile" to n.mobile,
                    "email" to n.email, "security_pin" to n.pin)
            }
            "api-user-login" -> userByMobile(r["mobile"])?.takeIf { it.password == r["password"] }?.let {
                ok("msg" to "Login successful", "user_id" to it.id, "user_name" to it.name, "email" to it.email,
                    "mobile_no" to it.mobile, "mobile" to it.mobile, "security_pin" to it.pin)
            } ?: fail("Invalid login details")
            "api-forgot-password" -> {
                val x = userByMobile(r["mobile"]) ?: return fail("Mobile number is not registered")
                if (r["new_pass"] == "") return fail("Enter a new password")
                x.password = r["new_pass"]
                ok("msg" to "Password changed successfully")
            }
            "api-get-slider-images" -> ok("sliderdata" to (1..2).map { mapOf("slider_image" to "${baseUrl}slider/$it.png", "image_id" to "$it") })
            "api-get-dashboard-data" -> ok("app_link" to "https://play.google.com/store/apps/details?id=com.norrovex.deepmatkaofficial",
                "share_msg" to "Play DeepMatka and win big. Download the app: https://play.google.com/store/apps/details?id=com.norrovex.deepmatkaofficial",
                "wallet_amt" to "${u?.balance ?: 0}", "mobile_no" to SUPPORT, "app_maintainence_msg" to maintenanceMsg,
                *flags.toList().toTypedArray(), "user_current_version" to "1", "user_minimum_version" to "1", "pop_status" to "0",
                "message" to "", "link" to "", "link_btn_text" to "", "action_type" to "", "action_btn_text" to "",
                "app_date" to "${LocalDate.now()}", "result" to rows("main"))
            "api-check-game-status", "api-check-starline-game-status", "api-check-galidisswar-game-status",
            "api-check-games-active-inactive" -> {
                val m = if ("starline" in path) "starline" else if ("galidisswar" in path) "desawar" else "main"
                val g = game(m, r["game_id"]) ?: return fail("Game not found", "game_status" to "0", "result" to listOf<J>())
                val s = if (if (m == "main") openRunning(g) else playable(g)) "1" else "0"
                ok("game_status" to s, "msg" to if (s == "1") "Betting is open" else "Open session is closed",
                    "result" to listOf(mapOf("game_id" to g.id, "game_status" to s)))
            }
            "api-game-rates" -> rateTable("main")
            "api-starline-game-rates" -> rateTable("starline")
            "api-galidisswar-game-rates" -> rateTable("desawar")
            "api-starline-game" -> ok("web_starline_chart_url" to "${baseUrl}chart/starline", "result" to rows("starline"))
            "api-galidisswar-game" -> ok("web_galidessar_chart_url" to "${baseUrl}chart/desawar", "result" to rows("desawar"))
            "api-submit-bid" -> bid("main", r)
            "api-starline-submit-bid" -> bid("starline", r)
            "api-galidisswar-submit-bid" -> bid("desawar", r)
            "api-bid-history-data" -> bidHistory("main", r)
            "api-starline-bid-history-data" -> bidHistory("starline", r)
            "api-galidisswar-bid-history-data" -> bidHistory("desawar", r)
            "api-wining-history-data" -> winHistory("main", r)
            "api-starline-wining-history-data" -> winHistory("starline", r)
            "api-galidisswar-wining-history-data" -> winHistory("desawar", r)
            "api-get-sp-motor-combination" -> motor(r["digits"], r["game_type"] == "SP", r["game_type"] == "DP", false)
            "api-get-sp-dp-tp-combination" -> motor(r["digits"], true, true, true)
            "api-get-current-date" -> ok("wallet_amt" to "${u?.balance ?: 0}", "min_bid_amount" to "$MIN_BID", "max_bid_amount" to "$MAX_BID",
                "date" to LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "new_date" to "${LocalDate.now()}")
            "api-user-wallet-balance" -> if (u == null) fail("User not found") else ok("wallet_amt" to "${u.balance}",
                "min_withdrawal" to "$MIN_WITHDRAW", "withdraw_open_time" to "10:00 AM", "withdraw_close_time" to "11:00 PM")
            "api-wallet-transaction-history" -> if (u == null) fail("User not found") else ok("transaction_history" to
                transactions.filter { it.userId == u.id }.reversed().map {
                    mapOf("transaction_id" to it.id, "amount" to "${it.amount}", "transaction_type" to it.type, "transaction_note" to it.note,
                        "transfer_note" to it.transferNote, "amount_status" to it.type, "insert_date" to it.date, "tx_request_number" to it.id)
                })
            "api-check-user-for-transfer-amt" -> userByMobile(r["mobile_no"])?.let { ok("user_name" to it.name) } ?: fail("User is not registered")
            "api-user-transfer-wallet-balance" -> {
                if (u == null) return fail("User not found")
                val to = userByMobile(r["mobile_no"]) ?: return fail("User is not registered")
                val amt = r["amount"].toIntOrNull()?.takeIf { it > 0 } ?: return fail("Enter valid points")
                if (to.id == u.id) return fail("You cannot transfer points to your own account")
                if (amt > u.balance) return fail("Insufficient balance")
                move(u, -amt, "Transfer to ${to.mobile}", r["transfer_note"])
                move(to, amt, "Transfer from ${u.mobile}", r["transfer_note"])
                ok("msg" to "Points transferred successfully")
            }
            "api-user-payment-method-list" -> ok("min_amt" to "$MIN_WITHDRAW", "result" to u?.let { listOf(
                Triple("Bank Account", it.acNumber, "1"), Triple("Paytm", it.paytm, "2"), Triple("Google Pay", it.gpay, "3"),
                Triple("PhonePe", it.phonepe, "4")) }.orEmpty().filter { it.second != "" }.map { mapOf("name" to it.first, "value" to it.second, "type" to it.third) })
            "api-user-withdraw-fund-request" -> {
                if (u == null) return fail("User not found")
                val amt = r["request_amount"].toIntOrNull() ?: return fail("Enter valid points")
                if (withdrawals.any { it.userId == u.id && it.status == "0" }) return fail("Your request is already pending")
                if (amt < MIN_WITHDRAW) return fail("Minimum withdrawal is $MIN_WITHDRAW points")
                if (amt > u.balance) return fail("Insufficient balance")
                withdrawals += Withdrawal(next(), u.id, amt, r["payment_method"], "0", now())
                move(u, -amt, "Withdraw request")
                ok("msg" to "Withdraw request submitted")
            }
            "api-user-withdraw-transaction-history" -> {
                val list = withdrawals.filter { it.userId == u?.id }
                val last = "last_request_status" to (list.lastOrNull()?.status ?: "")
                if (u == null || list.isEmpty()) return fail(if (u == null) "User not found" else "No withdraw requests", last)
                ok(last, "withdrawdata" to list.reversed().map {
                    mapOf("request_amount" to "${it.amount}", "request_number" to it.id, "request_status" to it.status,
                        "payment_method" to it.method, "bank_name" to u.bankName, "branch_address" to u.branch, "ac_holder_name" to u.holder,
                        "ac_number" to u.acNumber, "ifsc_code" to u.ifsc, "paytm_number" to u.paytm, "google_pay_number" to u.gpay,
                        "phone_pay_number" to u.phonepe, "remark" to if (it.status == "1") "Rejected" else "", "payment_receipt" to if (it.status == "2") "${baseUrl}receipt/${it.id}" else "",
                        "insert_date" to it.date)
                })
            }
            "api-add-money-via-upi" -> {
                if (u == null) return fail("User not found")
                val amt = r["amount"].toIntOrNull()?.takeIf { it > 0 } ?: return fail("Enter valid points")
                fundRequests += FundRequest(next(), u.id, amt, r["txn_id"], r["txn_ref"], now())
                move(u, amt, "Add money via UPI", r["txn_ref"])
                ok("msg" to "Points added successfully")
            }
            "api-get-auto-deposit-list" -> if (u == null) fail("User not found") else ok("result" to
                fundRequests.filter { it.userId == u.id }.reversed().map {
                    mapOf("id" to it.id, "user_id" to u.id, "amount" to "${it.amount}", "tx_request_number" to it.id, "txn_id" to it.txnId,
                        "txn_ref" to it.txnRef, "insert_date" to it.date, "fund_status" to "1", "deposit_type" to "1", "reject_remark" to "")
                })
            "api-last-fund-request-detail" -> {
                val limits = arrayOf("min_amt" to "$MIN_DEPOSIT", "max_amt" to "$MAX_DEPOSIT",
                    "other_upi_option" to "1", "google_upi_option" to "1", "phone_upi_option" to "1")
                val f = fundRequests.lastOrNull { it.userId == u?.id } ?: return fail("No fund request", *limits)
                ok(*limits, "last_req_detail" to listOf(mapOf("fund_request_id" to f.id, "request_amount" to "${f.amount}",
                    "request_number" to f.txnRef, "request_status" to "2", "insert_date" to f.date)))
            }
            "api-fund-payment-slip-upload" -> {
                val f = fundRequests.find { it.id == r["fund_request_id"] } ?: return fail("Fund request not found")
                if (r["file"] == "") return fail("Select the payment slip")
                f.slipUploaded = true
                ok("msg" to "Payment slip uploaded")
            }
            "api-admin-bank-details" -> ok("bank_details" to listOf(mapOf("ac_holder_name" to "Deep Matka", "account_number" to "123456789012",
                "ifsc_code" to "SBIN0000001", "upi_payment_id" to "deepmatka@upi")))
            "api-add-user-upi-details" -> {
                if (u == null) return fail("User not found")
                when (r["upi_type"]) {
                    "1" -> u.paytm = r["paytm_no"]
                    "2" -> u.gpay = r["google_pay_no"]
                    "3" -> u.phonepe = r["phon_pay_no"]
                    else -> return fail("Invalid UPI type")
                }
                ok("msg" to "UPI details saved")
            }
            "api-add-user-bank-details" -> {
                if (u == null) return fail("User not found")
                if (r["ac_holder_name"] == "" || r["ac_number"] == "" || r["ifsc_code"] == "") return fail("Fill in the bank details")
                u.bankName = r["bank_name"]; u.branch = r["branch_address"]; u.holder = r["ac_holder_name"]
                u.acNumber = r["ac_number"]; u.ifsc = r["ifsc_code"]
                ok("msg" to "Bank details saved")
            }
            "api-get-user-payment-details" -> if (u == null) fail("User not found") else ok("payment_details" to listOf(mapOf(
                "bank_detail_id" to u.id, "bank_name" to u.bankName, "branch_address" to u.branch, "ac_holder_name" to u.holder,
                "ac_number" to u.acNumber, "ifsc_code" to u.ifsc, "paytm_number" to u.paytm, "google_pay_number" to u.gpay,
                "phone_pay_number" to u.phonepe)))
            "api-get-profile" -> if (u == null) fail("User not found") else ok("profile" to listOf(mapOf("user_name" to u.name,
                "email" to u.email, "mobile" to u.mobile, "wallet_balance" to "${u.balance}")))
            "api-profile-update" -> {
                if (u == null) return fail("User not found")
                if (r["user_name"] == "") return fail("Enter your name")
                u.name = r["user_name"]; u.email = r["email"]
                ok("msg" to "Profile updated")
            }
            "api-get-contact-details" -> ok("mobile_1" to SUPPORT, "mobile_2" to "", "whatsapp_no" to SUPPORT, "email_1" to "support@deepmatka.example",
                "email_2" to "", "facebook" to "", "twitter" to "", "youtube" to "", "google_plus" to "", "instagram" to "")
            "api-how-to-play" -> ok("content" to howToPlay)
            else -> null
        }
    }

    private fun rateTable(m: String) = ok("game_rates" to listOf(rates.getValue(m).entries.flatMap {
        listOf("${it.key}_val_1" to "10", "${it.key}_val_2" to "${it.value * 10}")
    }.toMap()))

    private fun bid(m: String, r: Req): J {
        val n = r.o.get("new_result")?.takeIf { it.isJsonObject }?.asJsonObject ?: return fail("Invalid bid")
        val b = Req(n)
        val u = users[b["user_id"]] ?: return fail("User not found")
        val g = game(m, b["gameid"]) ?: return fail("Game not found")
        val rows = n.get("result")?.takeIf { it.isJsonArray }?.asJsonArray?.map { Req(it.asJsonObject) }.orEmpty()
        val pts = rows.map { it["points"].toIntOrNull() ?: 0 }
        if (rows.isEmpty() || pts.any { it <= 0 }) return fail("Enter valid points")
        if (!playable(g)) return fail("Betting is closed for this game")
        if (m == "main" && !openRunning(g) && rows.any { it["session"].equals("Open", true) }) return fail("Open session is closed for this game")
        val total = pts.sum()
        if (total > u.balance) return fail("Insufficient balance")
        val date = day(b["bid_date"]) ?: LocalDate.now()
        val name = b["Gamename"].ifEmpty { g.name }
        rows.forEachIndexed { i, x ->
            bids += Bid(next(), u.id, m, g.id, name, b["pana"], x["session"], x["digits"], x["closedigits"], pts[i], date)
        }
        move(u, -total, "Bid placed - $name (${b["pana"]})")
        return ok("msg" to "Bid placed successfully")
    }

    private fun range(r: Req, from: String, to: String): ClosedRange<LocalDate>? {
        return (day(r[from]) ?: return null)..(day(r[to]) ?: return null)
    }

    private fun bidHistory(m: String, r: Req): J {
        val range = range(r, "bid_from", "bid_to") ?: return fail("Invalid date")
        val list = bids.filter { it.market == m && it.userId == r["user_id"] && it.date in range }
        if (list.isEmpty()) return fail("No bids found")
        return ok("bid_data" to list.reversed().map {
            mapOf("game_name" to it.gameName, "pana" to it.pana, "session" to it.session, "digits" to it.digits,
                "closedigits" to it.closeDigits, "points" to "${it.points}", "bid_tx_id" to it.id, "bid_date" to "${it.date}")
        })
    }

    private fun winHistory(m: String, r: Req): J {
        val range = range(r, "date_from", "date_to") ?: return fail("Invalid date")
        val list = wins.filter { it.bid.market == m && it.bid.userId == r["user_id"] && it.date in range }
        if (list.isEmpty()) return fail("No winnings found")
        return ok("win_data" to list.reversed().map {
            mapOf("amount" to "${it.amount}", "transaction_type" to "1", "transaction_note" to "Win - ${it.bid.gameName} (${it.bid.pana})",
                "amount_status" to "1", "tx_request_number" to it.bid.id, "wining_date" to "${it.date}", "game_name" to it.bid.gameName,
                "pana" to it.bid.pana, "session" to it.bid.session, "digits" to it.bid.digits, "closedigits" to it.bid.closeDigits)
        })
    }

    /** Panas made only of the entered digits, digits rising with 0 counted as 10 (120, 550, 000). */
    private fun motor(digits: String, sp: Boolean, dp: Boolean, tp: Boolean): J {
        val d = digits.filter { it.isDigit() }.toSet().sortedBy { if (it == '0') 10 else it - '0' }
        val out = mutableListOf<Map<String, String>>()
        for (i in d.indices) for (j in i until d.size) for (k in j until d.size) {
            val kinds = setOf(i, j, k).size
            if (kinds == 3 && sp || kinds == 2 && dp || kinds == 1 && tp) out += mapOf("pana" to "${d[i]}${d[j]}${d[k]}")
        }
        return if (out.isEmpty()) fail("Enter valid digits") else ok("result" to out)
    }

    private fun move(u: User, amount: Int, note: String, transferNote: String = "") {
        u.balance += amount
        transactions += Txn(next(), u.id, abs(amount), if (amount >= 0) "1" else "2", note, transferNote, now())
    }

    private fun next() = "${++seq}"
    private fun otp() = "${(1000..9999).random()}"
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    private fun hm(t: LocalTime) = t.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US))
    private fun day(s: String): LocalDate? = listOf("yyyy-M-d", "d-M-yyyy", "d/M/yyyy").firstNotNullOfOrNull {
        runCatching { LocalDate.parse(s, DateTimeFormatter.ofPattern(it)) }.getOrNull()
    }
    private fun ok(vararg p: Pair<String, Any>): J = linkedMapOf("status" to "true", *p)
    private fun fail(msg: String, vararg p: Pair<String, Any>): J = linkedMapOf("status" to "false", "msg" to msg, *p)

    private companion object {
        const val SUPPORT = "9876543210"
        const val MIN_BID = 10
        const val MAX_BID = 10000
        const val MIN_WITHDRAW = 500
        const val MIN_DEPOSIT = 100
        const val MAX_DEPOSIT = 50000
        val HMS: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
    }
}

/** Starts the server on the port given as first argument or -Dserver.port (default 8080) and prints its base URL. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: System.getProperty("server.port")?.toIntOrNull() ?: 8080
    println(BackendServer().start(port).baseUrl)
}
