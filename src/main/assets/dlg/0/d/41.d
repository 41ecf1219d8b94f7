Window id=41 x=300 y=10 w=160 h=464 {
  TextDlgItem id=1 x=0 y=4 w=160 h=34 color=#FFD700
  BitmapItem id=5 x=10 y=44 w=140 h=38 text="密聊"
  BitmapItem id=7 x=10 y=86 w=140 h=38 text="打招呼"
  BitmapItem id=3 x=10 y=128 w=140 h=38 text="邀请组队"
  BitmapItem id=4 x=10 y=170 w=140 h=38 text="交易"
  BitmapItem id=8 x=10 y=212 w=140 h=38 text="加为好友"
  BitmapItem id=13 x=10 y=254 w=140 h=38 text="加入黑名单"
  BitmapItem id=12 x=10 y=296 w=140 h=38 text="邮件"
  BitmapItem id=32 x=10 y=338 w=140 h=38 text="复制名字"
  BitmapItem id=50 x=10 y=380 w=140 h=38 text="关闭"
  BitmapItem id=2 x=10 y=422 w=140 h=38 text="查看"
}
