Window id=73 x=200 y=40 w=400 h=400 {
  TextDlgItem id=5 x=20 y=10 w=360 h=24 color=#FFFAC3 text="账号密码设置"
  PanelNode id=1 x=20 y=40 w=360 h=220 {
    TextBox id=1 x=0 y=0 w=360 h=40 mode=1
    TextBox id=2 x=0 y=55 w=360 h=40 mode=1
    TextBox id=3 x=0 y=110 w=360 h=40 mode=1
    TextBox id=4 x=0 y=165 w=360 h=40 mode=1
  }
  PanelNode id=2 x=20 y=40 w=360 h=40 visible=0 {
    TextDlgItem id=1 x=0 y=8 w=360 h=24 color=#FFFFFF
  }
  TextDlgItem id=104 x=20 y=266 w=360 h=24 color=#FFD700 text="提交中..." visible=0
  TextDlgItem id=6 x=20 y=300 w=360 h=24 color=#FFFFFF text="更新说明：新增跨服战场，修正了登录时的卡顿"
  BitmapItem id=10 x=10 y=340 w=90 h=44 text="确定"
  BitmapItem id=11 x=105 y=340 w=90 h=44 text="关闭"
  BitmapItem id=71 x=200 y=340 w=90 h=44 text="重启"
  BitmapItem id=81 x=295 y=340 w=90 h=44 text="返回"
}
