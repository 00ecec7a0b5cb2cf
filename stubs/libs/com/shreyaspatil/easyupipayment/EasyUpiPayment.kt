// Stand-in for the EasyUpiPayment library (com.shreyaspatil:EasyUpiPayment), which no registry here serves: only the members this app calls (none; it is used only as a type).
package com.shreyaspatil.easyupipayment

/**
 * Empty in this stub, unlike the library class, which builds and launches UPI payments.
 */
class EasyUpiPayment
