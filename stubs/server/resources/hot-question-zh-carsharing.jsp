<!DOCTYPE html>
<!-- Stand-in page of the back end (see stubs/server/backend/Server.java). -->
<html lang="zh-CN">
<head><meta charset="utf-8"><meta name="viewport" content="width=device-width, initial-scale=1"><title>客服</title></head>
<body>
<h2>客服</h2>
<p>常见问题：预约后如何取消？在行程页面点击“取消行程”即可。</p>
<p>如需人工服务，请拨打客服电话：<a href="#" onclick="window.JavaScriptInterface.callPhone('4000000000'); return false;">400-000-0000</a></p>
</body>
</html>
