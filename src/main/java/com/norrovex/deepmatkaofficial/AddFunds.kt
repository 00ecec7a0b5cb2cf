/*
 * Runs the add-funds screen: the user enters a point amount, picks a UPI option, pays through an
 * external UPI app, and the result is reported to the server. On start and on every swipe refresh,
 * apilastfundrequestdetail loads the allowed amount range, which UPI options to show and the
 * latest request, while apigetdepositlist fills the transaction list. Tapping next checks the
 * amount against min_amt and max_amt. It then fetches the payee VPA through apiadminbankdetails
 * and opens a dialog whose tap calls upipayment. onActivityResult passes the UPI app's reply
 * string to upiPaymentDataOperation, which credits the deposit through apiaddmoneyviaupi only when
 * the reply's Status is success. A separate path lets the user pick a gallery image and upload it
 * as a slip for the last fund request.
 */
package com.norrovex.deepmatkaofficial

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.AddfundstransactionAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.AddfundsModel
import com.shreyaspatil.easyupipayment.EasyUpiPayment

import java.util.Locale
import java.util.Random

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity state is held in mutable fields shared by the click handlers and the Retrofit
 * callbacks. Callbacks fill values such as upi_payment_id, min_amt and fund_request_id, and later
 * user actions read them, so the order in which network replies arrive decides what a tap sees.
 */
class AddFunds : AppCompatActivity() {

    /**
     * Request code for the UPI chooser launch, compared in onActivityResult. The setter is private
     * and the shown code never assigns it, so it stays 0, unlike GALLERY, which is 1.
     */
    var UPI_PAYMENT = 0
        private set
    lateinit var imgback: ImageView
    private lateinit var rgbtns: RadioGroup
    private lateinit var gpaybtn: RadioButton
    private lateinit var phonepebtn: RadioButton
    private lateinit var othersbtn: RadioButton
    lateinit var edtamount: EditText
    lateinit var mainrelay: LinearLayout
    lateinit var btnnext: AppCompatButton
    lateinit var tvrequestnumber: TextView
    lateinit var tvrequestamount: TextView
    lateinit var tvrequestday: TextView
    lateinit var tvrequeststatus: TextView
    lateinit var tvtitleamount: TextView
    lateinit var rl: RelativeLayout
    lateinit var rldetails: RelativeLayout
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var btnupload: AppCompatButton
    lateinit var tvrequestview: TextView
    lateinit var imgquestion: ImageView
    lateinit var imgquestion1: ImageView
    lateinit var rvtransaction: RecyclerView
    lateinit var pDialog: ProgressDialog
    /**
     * userid and mobile are read from the "MyPrf" preferences in onCreate and are null when those
     * keys are absent. userid is sent with every list, request-detail and deposit call.
     */
    var userid: String? = ""
    var mobile: String? = ""
    /**
     * ac_holder_name, account_number, ifsc_code and upi_payment_id are overwritten by
     * apiadminbankdetails. Only upi_payment_id is read elsewhere, as the payee address in
     * upipayment.
     */
    var ac_holder_name: String? = ""
    var account_number: String? = ""
    var ifsc_code: String? = ""
    /**
     * Rebuilt on every tap of the payment option in the dialog, and sent as txn_id by
     * apiaddmoneyviaupi after a successful payment.
     */
    var transactionId: String? = null


    /**
     * Backing list for the transaction RecyclerView. apigetdepositlist clears it before refilling,
     * so repeated refreshes do not stack duplicate rows.
     */
    val addfundsmodel: ArrayList<AddfundsModel> = ArrayList()

    /**
     * The latest fund request as parsed by apilastfundrequestdetail. fund_request_id is the id
     * that apifundpaymentslipupload attaches the slip image to, and it stays "" until a request
     * has been loaded.
     */
    var fund_request_id: String? = ""
    var request_amount: String? = ""
    var request_number: String? = ""
    var request_status: String? = ""
    var insert_date: String? = ""
    var upi_payment_id: String? = ""
    var status: String? = ""
    /**
     * Permission request codes, matched in onRequestPermissionsResult. GALLERY and CAMERA are
     * activity request codes, and only GALLERY is used, by the upload button.
     */
    private val MY_PERMISSIONS_REQUEST_STORAGE_CODE = 197
    private val MY_PERMISSIONS_REQUEST_CAMERA_CODE = 341
    private val GALLERY = 1
    private val CAMERA = 2
    var photoUri: Uri? = null
    var count = 0
    var image_uri: Uri? = null
    var methodchoose = 0
    var checkvalue = ""
    var imageFilePath = ""
    private var easyUpiPayment: EasyUpiPayment? = null
    private var progressDialog: ProgressDialog? = null
    var txnref = ""
    var otherstatus = ""
    var gpaystatus = ""
    var phonepestatus = ""
    /**
     * Both start at 0, so until apilastfundrequestdetail succeeds the range check on next passes
     * only an amount of 0. After the server returns, for example, min 100 and max 5000, an entry
     * of 500 proceeds and 50 shows the range message.
     */
    var min_amt = 0
    var max_amt = 0

    val r = Random()
    /**
     * Computed once per activity instance and sent as the tr parameter of every UPI URI opened
     * from this screen. For example, if nextInt returns 42, the value is the string "4220000",
     * because the suffix is concatenated as text and not added.
     */
    private val transactionRef = r.nextInt(1800001).toString() + "20000"

    companion object {
        /**
         * Returns true only when an active network exists and reports connected,
         * connecting-or-connected and available. It is used by upiPaymentDataOperation, while the
         * API methods use AppUtils.isNetworkAvalilable instead.
         */
        fun isConnectionAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.activeNetworkInfo
            return netInfo != null && netInfo.isConnected
                    && netInfo.isConnectedOrConnecting
                    && netInfo.isAvailable
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_funds)


        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        rgbtns = findViewById(R.id.rgbtns)
        gpaybtn = findViewById(R.id.gpaybtn)
        phonepebtn = findViewById(R.id.phonepebtn)
        othersbtn = findViewById(R.id.othersbtn)
        edtamount = findViewById(R.id.edtamount)
        mainrelay = findViewById(R.id.mainrelay)

        btnnext = findViewById(R.id.btnnext)
        tvrequestnumber = findViewById(R.id.tvrequestnumber)
        tvrequestamount = findViewById(R.id.tvrequestamount)
        tvrequestday = findViewById(R.id.tvrequestday)
        tvrequeststatus = findViewById(R.id.tvrequeststatus)
        tvtitleamount = findViewById(R.id.tvtitleamount)
        rl = findViewById(R.id.rl)
        rldetails = findViewById(R.id.rldetails)

        btnupload = findViewById(R.id.btnupload)
        btnupload.setOnClickListener {
            // Opens the system image picker, and the chosen image comes back in onActivityResult
            // under GALLERY, which triggers the slip upload.
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY)
        }

        tvrequestview = findViewById(R.id.tvrequestview)

        imgquestion = findViewById(R.id.imgquestion)

        rvtransaction = findViewById(R.id.rvtransaction)
        // Layout and fixed size are set here, but the adapter is only attached later, when
        // apigetdepositlist gets a successful reply.
        rvtransaction.setHasFixedSize(true)
        rvtransaction.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))


        // Keeps exactly one of upigpay, upiphonepe and upiothers at "1" and the other two at "0".
        // upipayment reads these flags to choose the target app, and apiaddmoneyviaupi sends them
        // to the server. If no button is checked, the flags keep their previous values and only a
        // snackbar is shown.
        rgbtns.setOnCheckedChangeListener { group, checkedId ->
            when {
                gpaybtn.isChecked -> {
                    upigpay = "1"
                    upiphonepe = "0"
                    upiothers = "0"

                }
                phonepebtn.isChecked -> {
                    upiphonepe = "1"
                    upigpay = "0"
                    upiothers = "0"
                }
                othersbtn.isChecked -> {
                    upiothers = "1"
                    upigpay = "0"
                    upiphonepe = "0"
                }
                else -> {
                    Snackbar.make(mainrelay, "Please Select a UPI Method", Snackbar.LENGTH_SHORT).show()

                }
            }
            Log.e("btnskastatus", "gpay" + upigpay + " + phonepe" + upiphonepe + " + other" + upiothers)
        }


        // Permission prompts are requested on every creation. Their results are not needed by any
        // later step in the shown flow.
        requestCameraRuntimePermissions()
        requestReadStorageRuntimePermission()
        // The shared progress dialog is built and hidden at once. Each API method shows it before
        // its call and dismisses it in every callback branch.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()


        progressDialog = ProgressDialog(this)
        //-----------SharedPrefrences--------------------
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        mobile = sharedPreferences.getString("mobile", null)
        //-----------SharedPrefrences--------------------

        edtamount.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtamount, InputMethodManager.SHOW_IMPLICIT)



        // Checks for an empty field first, so toInt is never run on empty text, then runs the
        // range check before any network call or dialog.
        btnnext.setOnClickListener {

            hideKeyboard()

            if (edtamount.text.length == 0) {
                Snackbar.make(mainrelay, "Please enter your point", Snackbar.LENGTH_SHORT).show()
            } else {
                if (edtamount.text.toString().toInt() >= min_amt && edtamount.text.toString().toInt() <= max_amt) {
                    // Both calls are asynchronous and the dialog is shown right away. If the user
                    // taps before apiadminbankdetails returns, upi_payment_id may still be "", and
                    // upipayment then shows the invalid VPA toast.
                    apiadminbankdetails()
                    // Re-fetching the last request here also refreshes min_amt, max_amt and the
                    // option visibility for the next attempt.
                    apilastfundrequestdetail()
                    val dialog = Dialog(this)
                    val factory = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val dialogView = factory.inflate(R.layout.dailogpaymentbox, null, false)
                    val dialogWindow = dialog.window
                    dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
                    dialogView.setBackground(resources.getDrawable(R.drawable.roundalert))
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(dialogView)
                    val rlenglish = dialog.findViewById<RelativeLayout>(R.id.rlenglish)
                    val rlhindi = dialog.findViewById<RelativeLayout>(R.id.rlhindi)
                    // Only rlhindi stays visible, so it is the single entry point from this dialog
                    // into upipayment.
                    rlenglish.visibility = View.GONE

                    rlhindi.setOnClickListener {
                        // Example: at 1700000000000 ms with nextInt returning 7, transactionId
                        // becomes "TID1700000000000720000". The dialog is not dismissed, so each
                        // further tap builds a new id and launches a new payment.
                        val s = Random().nextInt(1800001).toString() + "20000"
                        transactionId = "TID" + System.currentTimeMillis() + s
                        upipayment()
                    }

                    dialog.show()


                } else {
                    Snackbar.make(mainrelay, "minimum point ${min_amt} and Maximum point ${max_amt}", Snackbar.LENGTH_SHORT).show()
                }
            }
        }


        // The swipe layout is looked up after the next-button listener is set up. That is
        // harmless, because the listener reads it only through API callbacks that run later.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black)
        mSwipeRefreshLayout.isRefreshing = false

        // Initial load. The two calls run concurrently and share pDialog, so whichever callback
        // returns first dismisses it.
        apilastfundrequestdetail()
        apigetdepositlist()

        // setup refresh listener which triggers new data loading
        mSwipeRefreshLayout.setOnRefreshListener {
            // Both reloads reset isRefreshing in their callbacks, but apilastfundrequestdetail
            // does so only on a successful HTTP response.
            mSwipeRefreshLayout.isRefreshing = true
            apilastfundrequestdetail()
            apigetdepositlist()
        }

    }


    /**
     * UPI option flags written by the radio group listener. All are "" until a button is checked,
     * which makes upipayment fall through to the generic intent with no target package.
     */
    var upigpay = ""
    var upiphonepe = ""
    var upiothers = ""
    private fun upipayment() {
        if (upi_payment_id == "") {
            Toast.makeText(this, "VPA address is invalid", Toast.LENGTH_SHORT).show()
        } else {
            val uri = Uri.parse("upi://pay").buildUpon().appendQueryParameter("pa", upi_payment_id).appendQueryParameter("pn", "Add Points").appendQueryParameter("tn", "Add Points").appendQueryParameter("tr", transactionRef).appendQueryParameter("am", edtamount.text.toString()).appendQueryParameter("cu", "INR").build()
            var upiPayIntent = Intent(Intent.ACTION_VIEW)
            if (upigpay == "1") {
                upiPayIntent.setPackage("com.google.android.apps.nbu.paisa.user")
                upiPayIntent.data = uri
            } else if (upiphonepe == "1") {
                upiPayIntent.setPackage("com.phonepe.app")
                upiPayIntent.data = uri
            } else {
                upiPayIntent.data = uri
            }

            // will always show a dialog to user to choose an app
            val chooser = Intent.createChooser(upiPayIntent, "Pay With")

            // check if intent resolves
            if (null != chooser.resolveActivity(packageManager)) {
                // The reply comes back in onActivityResult under UPI_PAYMENT, where the app's
                // "response" extra is parsed.
                startActivityForResult(chooser, UPI_PAYMENT)
            } else {
                Toast.makeText(this, "No Upi app found", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Every UPI_PAYMENT result ends in upiPaymentDataOperation. A non-OK result code, or OK or 11
     * with no intent, passes the single entry "nothing", which has no '=' and so is parsed as a
     * user cancel. With an intent but no "response" extra, MainActivity is started and an empty
     * list is passed, which shows the "Payment Cancelled by User" toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UPI_PAYMENT) {
            if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                if (data != null) {
                    val trxt = data.getStringExtra("response")
                    Log.d("UPI", "onActivityResult: $trxt")
                    val dataList = ArrayList<String>()
                    if (trxt != null) {
                        dataList.add(trxt)
                    } else {
                        Toast.makeText(this, "Back Pressed", Toast.LENGTH_SHORT).show()
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)

                    }
                    upiPaymentDataOperation(dataList)
                } else {
                    Log.d("UPI", "onActivityResult: " + "Return data is null") //when user simply back without payment
                    val dataList = ArrayList<String>()
                    dataList.add("nothing")
                    upiPaymentDataOperation(dataList)
                }
            } else {
                //when user simply back without payment
                Log.d("UPI", "onActivityResult: " + "Return data is null")
                val dataList = ArrayList<String>()
                dataList.add("nothing")
                upiPaymentDataOperation(dataList)
            }
        } else if (requestCode == GALLERY && resultCode == RESULT_OK && data != null) {
            photoUri = data.data
            apifundpaymentslipupload()
        }
    }

    /**
     * Reads the whole picked image into memory and sends it as the multipart part "file", named
     * slip.jpg. The app key and fund_request_id go as plain-text parts built by createPart. The
     * reply's msg is shown as a toast on success.
     */
    fun apifundpaymentslipupload() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // use closes the input stream after readBytes, even if reading throws.
            val bytes = contentResolver.openInputStream(photoUri!!)!!.use { it.readBytes() }
            val file = MultipartBody.Part.createFormData("file", "slip.jpg", bytes.toRequestBody("image/*".toMediaTypeOrNull()))
            AppUtils.getService().apifundpaymentslipupload(createPart(AppUtils.getApiKey()), createPart(fund_request_id!!), file).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        Toast.makeText(this@AddFunds, JSONObject(response.body()!!.toString()).getString("msg"), Toast.LENGTH_SHORT).show()
                    } else if (response.code() == 500) {
                        Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@AddFunds, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Parses a UPI reply of "&"-separated key=value pairs. Example:
     * "txnId=X&Status=SUCCESS&ApprovalRefNo=99" gives status "success" and approvalRefNo "99", so
     * the deposit is posted. Status is compared case-insensitively, and either ApprovalRefNo or
     * txnRef fills approvalRefNo, with the later key winning. Any piece without a value, such as
     * "nothing" or "ApprovalRefNo=", sets the cancel message. Because success is checked first, a
     * reply with Status=SUCCESS still counts as success.
     */
    private fun upiPaymentDataOperation(data: ArrayList<String>) {
        if (isConnectionAvailable(this)) {
            var str: String? = null

            if (!data.isEmpty()) {

                str = data[0]
                Log.d("UPIPAY", "upiPaymentDataOperation: $str")
                var paymentCancel = ""
                var status = ""
                var approvalRefNo = ""
                // dropLastWhile removes trailing empty pieces, so a trailing "&" does not add an
                // empty pair that would be read as a cancel.
                val response = str.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (i in response.indices) {
                    val equalStr = response[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (equalStr.size >= 2) {
                        if (equalStr[0].lowercase(Locale.ROOT) == "Status".lowercase(Locale.ROOT)) {
                            status = equalStr[1].lowercase(Locale.ROOT)
                        } else if (equalStr[0].equals("ApprovalRefNo", ignoreCase = true) || equalStr[0].lowercase(Locale.ROOT) == "txnRef".lowercase(Locale.ROOT)) {
                            approvalRefNo = equalStr[1]
                        }
                    } else {
                        paymentCancel = "Payment cancelled by user."
                    }
                }
                if (status == "success") {
                    //Code to handle successful transaction here.
                    apiaddmoneyviaupi(transactionId!!)
                    Toast.makeText(this, "Transaction successful.", Toast.LENGTH_SHORT).show()
                    Log.d("UPI", "responseStr: " + approvalRefNo)
                } else if ("Payment cancelled by user." == paymentCancel) {
                    Toast.makeText(this, "Payment cancelled by user.", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Transaction failed.Please try again", Toast.LENGTH_SHORT).show()

                }
            } else {
                Toast.makeText(this, "Payment Cancelled by User", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Internet connection is not available. Please check and try again", Toast.LENGTH_SHORT).show()
        }
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sends app_key and user_id, and on status "true" rebuilds addfundsmodel from the "result"
     * array. A new adapter is attached on each load. Every field is read with getString, so an
     * entry missing any of the ten keys throws JSONException inside the callback. pDialog and the
     * refresh spinner are cleared on every path.
     */
    fun apigetdepositlist() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            Log.e("UPIdeposit", jsonObject.toString())
            AppUtils.getService().apigetdepositlist(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    Log.e("UPIdepositresponse", response.toString())

                    if (response.isSuccessful) {
                        val jsonString = response.body()!!.toString()
                        val jsonObject = JSONObject(jsonString)
                        Log.e("UPIaddfundjsob", jsonObject.toString())
                        Log.e("UPIadddresponse", response.toString())

                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // status is compared as the string "true", so a JSON boolean true also
                        // matches, since getString returns its text form.
                        if (jsonObject.getString("status").equals("true")) {
                            val jsonArray = jsonObject.getJSONArray("result")
                            addfundsmodel.clear()
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                Log.e("objectadd", jsonObject1.toString())

                                addfundsmodel.add(AddfundsModel(
                                        id = jsonObject1.getString("id"),
                                        user_id = jsonObject1.getString("user_id"),
                                        amount = jsonObject1.getString("amount"),
                                        tx_request_number = jsonObject1.getString("tx_request_number"),
                                        txn_id = jsonObject1.getString("txn_id"),
                                        txn_ref = jsonObject1.getString("txn_ref"),
                                        insert_date = jsonObject1.getString("insert_date"),
                                        fund_status = jsonObject1.getString("fund_status"),
                                        deposit_type = jsonObject1.getString("deposit_type"),
                                        reject_remark = jsonObject1.getString("reject_remark")


                                ))
                            }
                            // A fresh adapter is attached each time, so the list shows the rows
                            // just parsed, and an empty "result" array leaves it blank.
                            val adapter = AddfundstransactionAdapter(this@AddFunds, addfundsmodel)
                            rvtransaction.adapter = adapter
                            adapter.setItemClickListener(object : AddfundstransactionAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String, amountstatus: String) {

                                }

                            })

                        } else {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@AddFunds, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                    Log.e("cc", "      " + t.message)
                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, "No Internet Connnection", Snackbar.LENGTH_SHORT).show()
        }
    }


    /**
     * Reports a completed UPI payment: the trimmed amount text, transactionId as txn_id, the
     * passed reference as txn_ref and the three option flags. On status "true", it reloads the
     * transaction list so the new deposit appears.
     */
    private fun apiaddmoneyviaupi(txnRef: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("amount", edtamount.text.toString().trim())
            jsonObject.addProperty("txn_id", transactionId)
            jsonObject.addProperty("txn_ref", txnRef)
            jsonObject.addProperty("request_amount", txnRef)
            jsonObject.addProperty("upigpay", upigpay)
            jsonObject.addProperty("upiphonepe", upiphonepe)
            jsonObject.addProperty("otherupi", upiothers)

            Log.e("UPIobjectreply", jsonObject.toString())
            AppUtils.getService().apiaddmoneyviaupi(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    Log.e("UPIresponse", response.toString())

                    if (response.isSuccessful) {
                        val jsonString = response.body()!!.toString()
                        val jsonObject = JSONObject(jsonString)

                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss()
                            // pDialog is dismissed just before apigetdepositlist shows it again
                            // for the reload.
                            apigetdepositlist()
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@AddFunds, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE only when it is not already granted. The result arrives under
     * MY_PERMISSIONS_REQUEST_STORAGE_CODE.
     */
    fun requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), MY_PERMISSIONS_REQUEST_STORAGE_CODE)


        }
    }

    /**
     * Requests both permissions together if either one is missing. The result array order follows
     * the request array: write storage first, then camera.
     */
    fun requestCameraRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), MY_PERMISSIONS_REQUEST_CAMERA_CODE)
        }
    }

    /**
     * Results are only inspected, and no branch changes state or blocks a later action. A denial
     * of storage returns early, and a full camera grant needs both results granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //Check for all permissions as before or check individually
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_CODE) {
            if (grantResults.size == 1) {
                val writeExternalPermissionResult = grantResults[0]
                if (writeExternalPermissionResult == PackageManager.PERMISSION_DENIED) {
                    //denied
                    return
                } else if (writeExternalPermissionResult == PackageManager.PERMISSION_GRANTED) {
                    //allowed
                }
            }

        } else if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA_CODE) {
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // allowed
            }

        } else {
            // Request code 1 is the one used by onStart's write-storage request.
            if (requestCode == 1) if (grantResults.size > 0) {
                val readpermission = grantResults[0] == PackageManager.PERMISSION_GRANTED


            }

        }
    }

    /**
     * Runs on every start, so the write-storage prompt can appear again each time the screen
     * returns to the foreground while that permission is not granted.
     */
    override fun onStart() {
        super.onStart()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1) //one can be replaced with any action code
        }
    }

    /**
     * Wraps a string as a text/plain multipart body, used for the non-file fields of the slip
     * upload.
     */
    private fun createPart(descp: String): RequestBody {
        return descp.toRequestBody("text/plain".toMediaTypeOrNull())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applies the fade animation after the default back handling finishes the activity. The
        // back arrow calls this too.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * Fetches the admin payout details. Each entry of "bank_details" overwrites the same four
     * fields, so with two entries the second one's upi_payment_id becomes the payee. An empty
     * array leaves the previous values, initially "".
     */
    fun apiadminbankdetails() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            AppUtils.getService().apiadminbankdetails(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                    if (response.isSuccessful) {
                        val jsonString = response.body()!!.toString()
                        val jsonObject = JSONObject(jsonString)

                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss()
                            val jsonArray = jsonObject.getJSONArray("bank_details")
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                ac_holder_name = jsonObject1.getString("ac_holder_name")
                                account_number = jsonObject1.getString("account_number")
                                ifsc_code = jsonObject1.getString("ifsc_code")
                                upi_payment_id = jsonObject1.getString("upi_payment_id")

                                Log.e("UPIKIid", upi_payment_id.toString())


                            }
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@AddFunds, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }


    /**
     * Loads the deposit limits, the three option switches and the latest fund request for this
     * user. min_amt, max_amt and the switches are parsed before status is checked, so they are
     * applied even when status is not "true". If min_amt or max_amt is missing or not numeric, the
     * parse throws inside the callback.
     */
    fun apilastfundrequestdetail() {

        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)

            AppUtils.getService().apilastfundrequestdetail(jsonObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

                    if (response.isSuccessful) {
                        Log.e("reponseamount", response.toString())
                        val jsonString = response.body()!!.toString()
                        val jsonObject = JSONObject(jsonString)
                        min_amt = jsonObject.getString("min_amt").toInt()
                        max_amt = jsonObject.getString("max_amt").toInt()
                        otherstatus = jsonObject.getString("other_upi_option")
                        gpaystatus = jsonObject.getString("google_upi_option")
                        phonepestatus = jsonObject.getString("phone_upi_option")

                        Log.e("stastus", otherstatus)
                        Log.e("statusofothers", gpaystatus + phonepestatus)
                        Log.e("mini, Maxi", "${min_amt + max_amt}")


                        // Only the all-"0" case has an effect that survives the checks below: it
                        // hides the next button and every option and shows the disabled toast. The
                        // per-option visibility is then fully set by the three checks that follow.
                        if (gpaystatus == "0") {
                            if (phonepestatus == "0") {
                                if (otherstatus == "0") {
                                    btnnext.visibility = View.GONE
                                    gpaybtn.visibility = View.GONE
                                    phonepebtn.visibility = View.GONE
                                    othersbtn.visibility = View.GONE
                                    Toast.makeText(this@AddFunds, "Auto Deposit is temporary disabled. Contact to Admin.", Toast.LENGTH_SHORT).show()
                                } else {
                                    othersbtn.visibility = View.VISIBLE

                                }
                            } else {
                                phonepebtn.visibility = View.VISIBLE
                            }
                        } else {
                            gpaybtn.visibility = View.VISIBLE
                        }


                        // Each option is visible only when its switch is exactly "1". For example,
                        // gpay "0", phonepe "1" and other "1" leave only the phonepe and others
                        // buttons shown.
                        if (gpaystatus == "1") {
                            gpaybtn.visibility = View.VISIBLE
                        } else {
                            gpaybtn.visibility = View.GONE
                        }
                        if (phonepestatus == "1") {
                            phonepebtn.visibility = View.VISIBLE
                        } else {
                            phonepebtn.visibility = View.GONE
                        }
                        if (otherstatus == "1") {
                            othersbtn.visibility = View.VISIBLE
                        } else {
                            othersbtn.visibility = View.GONE
                        }


                        mSwipeRefreshLayout.isRefreshing = false
                        // On status "true", the request card and upload button are shown and each
                        // "last_req_detail" entry overwrites the fields and texts, so the last
                        // entry is displayed. request_status "0" is Pending, "1" is Rejected and
                        // any other value is Approved.
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss()
                            val jsonArray = jsonObject.getJSONArray("last_req_detail")
                            rldetails.visibility = View.VISIBLE
                            btnupload.visibility = View.VISIBLE

                            for (i in 0 until jsonArray.length()) {
                                val jsonObject1 = jsonArray.getJSONObject(i)
                                fund_request_id = jsonObject1.getString("fund_request_id")
                                request_amount = jsonObject1.getString("request_amount")
                                request_number = jsonObject1.getString("request_number")
                                request_status = jsonObject1.getString("request_status")
                                insert_date = jsonObject1.getString("insert_date")
                                tvrequestnumber.text = request_number
                                tvrequestamount.text = "$request_amount Points"
                                tvrequestday.text = insert_date

                                if (request_status.equals("0")) {
                                    tvrequeststatus.text = "Pending"
                                    rl.visibility = View.VISIBLE
                                    tvtitleamount.visibility = View.VISIBLE
                                    // A pending request makes the next button visible again, even
                                    // after the all-disabled branch above hid it.
                                    btnnext.visibility = View.VISIBLE
                                } else if (request_status.equals("1")) {
                                    tvrequeststatus.text = "Rejected"
                                } else {
                                    tvrequeststatus.text = "Approved"
                                }
                            }
                        } else {
                            pDialog.dismiss()

                        }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@AddFunds, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }

    /**
     * Hides the soft keyboard using the window token of the view that currently has focus. It is
     * called from the next button before validation.
     */
    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

}
