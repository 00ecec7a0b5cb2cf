/*
 * Carries one withdrawal request record, including bank, account and payment-number details, as
 * non-null strings, so amounts and dates stay unparsed text.
 */
package com.norrovex.newmatka.Models

import java.io.Serializable

/**
 * Implementing Serializable lets whole instances pass through Java object serialization.
 */
data class WithdrawTransactionModel(
    val request_amount: String,
    val request_number: String,
    val request_status: String,
    val payment_method: String,
    val bank_name: String,
    val branch_address: String,
    val ac_holder_name: String,
    val ac_number: String,
    val ifsc_code: String,
    val paytm_number: String,
    val google_pay_number: String,
    val phone_pay_number: String,
    val remark: String,
    val payment_receipt: String,
    val insert_date: String
): Serializable
