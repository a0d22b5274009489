/*
 * Holds the consent text shown before login as one HTML string, plus a shortened copy. The links
 * to the terms, privacy and cloud-control pages are built from BuildConfig.BASE_URL. The
 * 600-character limit counts the raw markup, tags and link URLs included, not just the visible
 * text, so the cut can land inside a tag.
 */
package com.selbelio.skibuddy.ui.login.login

import com.selbelio.skibuddy.BuildConfig

// 协议内容的HTML格式定义
val FullProtocolTextHtml = """欢迎使用 SKI Buddy！<br/><br/>
在您使用我们的服务之前，请仔细阅读并充分理解<br/>
<a href="${BuildConfig.BASE_URL}index/term">《服务条款》</a>和<a href="${BuildConfig.BASE_URL}index/priv">《隐私政策》</a>。<br/><br/>
SKI Buddy 恪守法律法规和行业规范，在得到您的授权后尊重并保护您的个人隐私。<br/>
本政策旨在向您说明 SKI Buddy 收集和使用您个人信息的情况，以及您享有的权利。<br/><br/>
收集的个人信息：<br/>
  <li_padding  style="line-height: 1.4;">
    <b>·</b> 为了保证代驾服务的正常运行，您需要向我们提供必要的信息，包括<b>用户名、头像、所在城市</b>以及<b>实时的位置信息</b>。这些信息有助于我们更好地为您提供精准的代驾服务。
  </li_padding>
  <li_padding  style="line-height: 1.4;">
    <b>·</b> 我们在<b>录单</b>时，会请您给车辆拍一张<b>外观照片</b>，这样不仅能让<b>服务记录</b>更直观和完整，还可帮助您在下次<b>回头保险</b>时提供更充分的证据。
  </li_padding><br/>
特别说明：<br/>
  <li_padding  style="line-height: 1.4;">
    <b>·</b> 我们可使用<b>云控口令</b>对部分功能进行控制，使用方式不属于单方面的行政处罚，而是各方依据法律基于契约自愿签订的，所有拥有使用云控口令的权利群体均在获取云控口令之前<a href="${BuildConfig.BASE_URL}index/cloud">《云控口令声明书》</a>。
  </li_padding>
<br/>
若您需要更多制定不在本情况中详述，您可见完整版<a href="${BuildConfig.BASE_URL}index/priv">《隐私政策》</a>。<br/><br/>
点击“同意”即表示您已阅读并同意上述条款。
  """

// 截取 ProtocolTextHtml 前 600 个字符，超过时拼接省略号
val ProtocolTextHtml: String = FullProtocolTextHtml.take(600).let {
        // For example, a 700-character source gives the first 600 characters plus "..." (603 in
        // all), while a 500-character source is returned unchanged.
        if (FullProtocolTextHtml.length > 600) "$it..." else it
}
